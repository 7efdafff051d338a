/*
 * Builds the list row for one offer: a bold title above a description, both white text with a dark
 * shadow, plus an icon column that exists only once an icon is supplied. The constructor creates
 * the two text views and pins them flush left. A `setOffer` overload then fills the text from a
 * `CTAOffer` or an `OfferBasic` and picks an icon source. Adding the icon moves both text views to
 * its right. The offer last passed in is kept for the getters, and `release` clears the icon and
 * removes all children.
 */
package com.w3i.offerwall.dialogs.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w3i.offerwall.business.CTAOffer;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.custom.views.CustomImageView;
import com.w3i.offerwall.custom.views.ScrollingTextView;
import com.w3i.offerwall.manager.ImageDownloadManager;

/**
 * Custom view for the list item representing an individual Offer.
 * The OfferLayout dictates how the offer appears visually and
 *   gives its child views fixed IDs.
 */
public class OfferLayout extends RelativeLayout {
    /**
     * RelativeLayout rules point at siblings by ID, so these values serve as anchors. The
     * description hangs below `ID_TITLE`, and both text views sit right of `ID_ICON` once it
     * exists. The values must stay distinct.
     */
    public static final int ID_OFFER = 1000;
    public static final int ID_TITLE = ID_OFFER + 1;
    public static final int ID_DESCRIPTION = ID_TITLE + 1;
    public static final int ID_ICON = ID_DESCRIPTION + 1;

    /**
     * Both values are raw pixels, not density-independent units. `ICON_SIZE` is used for both the
     * width and the height of the icon.
     */
    public static final int OFFER_MIN_HEIGHT = 150;
    public static final int ICON_SIZE = 100;

    // Private members
    private CustomImageView icon = null;
    private TextView title = null;
    private TextView description = null;
    /**
     * Each `setOffer` overload fills only its own field. The other field keeps its earlier value,
     * or null if it was never set.
     */
    private CTAOffer offerCTA;
    private OfferBasic offerBasic;

    public OfferLayout(Context context) {
        super(context);

        // `createViews` must run before the next two calls, because both of them dereference
        // `title` and `description`.
        init();
        createViews(context);
        setViewAttributes();
        setViewLayouts();
    }

    private void init() {

    }

    private void createViews(Context context) {

        title = new ScrollingTextView(context);
        description = new TextView(context);

        addView(title);
        addView(description);
    }

    private void setViewAttributes() {

        setId(ID_OFFER);
        title.setId(ID_TITLE);
        description.setId(ID_DESCRIPTION);

        // The OfferLayout consumes clicks itself.
        setClickable(true);

        // GONE takes no space, so a row without a name shows only the description. `setOfferName`
        // makes the title visible.
        title.setVisibility(View.GONE);

        title.setTextSize(18.0f);
        title.setTextColor(Color.WHITE);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        // Shadow with a radius of 1, no horizontal offset, drawn 2 pixels above the text.
        title.setShadowLayer(1, 0f, -2f, Color.BLACK);

        description.setTextSize(16.0f);
        description.setTextColor(Color.WHITE);
        description.setShadowLayer(1, 0f, -2f, Color.BLACK);

        setMinimumHeight(OFFER_MIN_HEIGHT);
    }

    private void setViewLayouts() {
        // Alter layout and position of elements of this view,
        //   whose contents are left justified.
        // The title should be above the description
        // Ensure spacing as well (left, top, right, bottom)

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // These margins only apply while no icon exists. `createIcon` replaces these params with
        // ones that have no margins and moves the spacing into padding.
        titleParams.setMargins(10, 5, 5, 5);
        title.setLayoutParams(titleParams);

        RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        descParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        descParams.addRule(RelativeLayout.BELOW, ID_TITLE);

        descParams.setMargins(10, 5, 5, 5);
        description.setLayoutParams(descParams);
    }

    /**
     * Adds the icon at the left, then rebuilds both text views' params so they sit right of it.
     * The title is top-aligned with the icon and the description is below the title. Margins set
     * earlier are dropped, and padding of 10, 5, 5, 5 gives the spacing instead.
     */
    private void createIcon() {

        icon = new CustomImageView(getContext());

        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ICON_SIZE, ICON_SIZE);
        iconParams.addRule(RelativeLayout.ALIGN_LEFT);

        icon.setPadding(5, 10, 0, 5);
        icon.setLayoutParams(iconParams);
        icon.setId(ID_ICON);
        addView(icon);

        // Keeps the image's aspect ratio inside the 100 by 100 pixel box.
        icon.setAdjustViewBounds(true);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
        titleParams.addRule(RelativeLayout.ALIGN_TOP, ID_ICON);

        title.setPadding(10, 5, 5, 5);
        title.setLayoutParams(titleParams);

        RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        descParams.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
        descParams.addRule(RelativeLayout.BELOW, ID_TITLE);

        description.setPadding(10, 5, 5, 5);
        description.setLayoutParams(descParams);
    }

    public void setOfferIcon(Drawable d) {

        // A null drawable is ignored: no icon view is made and the text stays flush left.
        if (d != null) {
            if (icon == null) {
                createIcon();
            }
            icon.setImageDrawable(d);
        }
    }

    public void setOfferIcon(String url) {
        if (url != null) {
            if (icon == null) {
                createIcon();
            }
            // The icon view is created before the download starts, so the text shifts right at
            // once and the image fills in later.
            icon.setImageFromInternet(url, new ImageDownloadManager.OnDownloadComplete() {
                @Override
                public void downloadComplete(View imageView, boolean success) {
                    if (success) {

                        // If the layout was released meanwhile, drop the downloaded image.
                        if (icon == null && imageView instanceof ImageView) {
                            ((ImageView)imageView).setImageBitmap(null);
                        }
                    }
                }
            });
        }
    }

    public void setOfferName(String name) {
        if (title != null) {
            title.setText(name);
            // Undoes the GONE set at construction.
            title.setVisibility(View.VISIBLE);
        }
    }

    public void setOfferDescription(String desc) {
        if (description != null) {
            description.setText(desc);
            description.setVisibility(View.VISIBLE);
        }
    }

    public CTAOffer getCTAOffer() {
        return (offerCTA);
    }

    public OfferBasic getBasicOffer() {
        return (offerBasic);
    }

    /**
     * The description is set before the name. Setting the name also makes the title visible.
     */
    public void setOffer(CTAOffer offer) {
        if (offer != null) {
            offerCTA = offer;

            setOfferDescription(offer.getShortMessage());
            setOfferName(offer.getDisplayName());

            // Always prefer the URL icon if possible. Default to
            //   the included drawables as a fall-back.
            if (offer.getSmallIconUrl() != null) {
                setOfferIcon(offer.getSmallIconUrl());
            } else {
                setOfferIcon(offer.getSmallIconDrawable());
            }
        }
    }

    /**
     * There is no drawable fall-back here: a null URL leaves the row without an icon and the text
     * flush left.
     */
    public void setOffer(OfferBasic offer) {
        if (offer != null) {
            offerBasic = offer;

            setOfferDescription(offer.getShortConversionActionMessage());
            setOfferName(offer.getDisplayName());

            // Only the URL icon is used here.
            if (offer.getSmallIconUrl() != null) {
                setOfferIcon(offer.getSmallIconUrl());
            }
        }
    }

    public void release() {

        // Nulling `icon` lets a download callback still in flight see that the row was released.
        if (icon != null) {
            icon.setImageDrawable(null);
            icon = null;
        }
        // Removes the title and description as well, so the row shows nothing after release.
        removeAllViews();
        return;
    }
}
