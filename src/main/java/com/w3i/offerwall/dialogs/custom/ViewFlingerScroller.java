/*
 * Shows a centered horizontal row of small image items, one of them highlighted as selected at
 * full opacity while the rest are dimmed. Each item is a `CustomImageView` tagged with an
 * `ITEM_ICON_TYPE`. DEFAULT items swap between the shared selected and unselected images; DRAWABLE
 * and URL items keep their own image and change only opacity. The `addItem` variants build items
 * through `createScrollItem`, `setSelected` highlights the new index and dims the old one, and
 * `removeItem` keeps `selectedIndex` on the same item. The row is GONE until its first item is
 * added, and the item methods log and swallow exceptions instead of throwing.
 */
package com.w3i.offerwall.dialogs.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.w3i.common.Log;
import com.w3i.offerwall.custom.views.CustomImageView;
import com.w3i.offerwall.manager.ImageDownloadManager;
import com.w3i.offerwall.manager.ImageService;

public class ViewFlingerScroller extends LinearLayout {

    /**
     * Sizes are in pixels: 10 for plain items, 24 for items with their own drawable or a
     * downloaded icon. Alpha runs on a 0–255 scale, so 96 is about 38% opacity.
     */
    private static int ITEM_SIZE_DEFAULT = 10;
    private static int ITEM_SIZE_DRAWABLE = 24;
    private static int ITEM_ALPHA_SELECTED = 255;
    private static int ITEM_ALPHA_UNSELECTED = 96;

    // Private Types
    private enum ITEM_ICON_TYPE {
        DEFAULT,
        DRAWABLE,
        URL,
        INVALID
    }

    /**
     * Loaded once in `init` and shared by every DEFAULT item.
     */
    private Drawable selected;
    private Drawable unselected;
    /**
     * -1 means nothing is selected. It may hold an index that has no child yet; `addItem` applies
     * it when the first item arrives.
     */
    private int selectedIndex = -1;

    /**
     * True until the first successful `createScrollItem` call from `addItem`.
     */
    private boolean noItems = true;

    public ViewFlingerScroller(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        selected = new ImageService().getDrawableImage(context, "cta_dot-active@2x.png");
        unselected = new ImageService().getDrawableImage(context, "cta_dot-inactive@2x.png");

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        // Hidden until `createScrollItem` adds an item and makes the row visible.
        setVisibility(GONE);
    }

    private void createScrollItem(Context context, Drawable drawable, String url) {
        try {
            final CustomImageView v = new CustomImageView(context);

            LinearLayout.LayoutParams viewParams;
            ITEM_ICON_TYPE viewIconType = ITEM_ICON_TYPE.INVALID;

            // With neither argument, the item is a 10-pixel DEFAULT item. A drawable wins when
            // both are given and makes a 24-pixel DRAWABLE item. A URL alone starts as a DEFAULT
            // placeholder.
            if ((drawable == null) && (url == null)) {
                v.setImageDrawable(unselected);

                viewIconType = ITEM_ICON_TYPE.DEFAULT;
                viewParams = new LinearLayout.LayoutParams(ITEM_SIZE_DEFAULT, ITEM_SIZE_DEFAULT);
            } else if (drawable != null) {
                v.setImageDrawable(drawable);

                viewIconType = ITEM_ICON_TYPE.DRAWABLE;
                viewParams = new LinearLayout.LayoutParams(ITEM_SIZE_DRAWABLE, ITEM_SIZE_DRAWABLE);
            } else {
                v.setImageDrawable(unselected);
                v.setImageFromInternet(url, new ImageDownloadManager.OnDownloadComplete() {
                    @Override
                    public void downloadComplete(View imageView, boolean success) {
                        // A successful download resizes the item to 24 pixels and retags it URL.
                        // That stops select and deselect from replacing the downloaded image with
                        // the shared ones. On failure, the item stays a DEFAULT placeholder.
                        if (success) {
                            // The downloaded icon gets the drawable size and is marked as a URL icon
                            LayoutParams params = new LayoutParams(ITEM_SIZE_DRAWABLE, ITEM_SIZE_DRAWABLE);
                            params.setMargins(5, 0, 5, 0);
                            imageView.setLayoutParams(params);
                            imageView.setTag(ITEM_ICON_TYPE.URL);
                        }
                    }
                });

                viewIconType = ITEM_ICON_TYPE.DEFAULT;
                viewParams = new LinearLayout.LayoutParams(ITEM_SIZE_DEFAULT, ITEM_SIZE_DEFAULT);
            }

            v.setTag(viewIconType);
            // New items always start dimmed; only `selectChild` raises opacity.
            v.setAlpha(ITEM_ALPHA_UNSELECTED);
            viewParams.setMargins(5, 0, 5, 0);
            v.setLayoutParams(viewParams);
            addView(v);

            setVisibility(VISIBLE);
        } catch (Exception ex) {
            Log.e("ViewFlingerScroller: Unexpected exception caught in createScrollItem()");
            ex.printStackTrace();
        }
    }

    public void addItem() {
        addItem(null, null);
    }

    public void addItem(Drawable drawable) {
        addItem(drawable, null);
    }

    public void addItem(String url) {
        addItem(null, url);
    }

    /**
     * Example: `setSelected(0)` on an empty row stores 0 but selects nothing, because there is no
     * child 0. The first `addItem` then creates child 0 and selects it. Only the first addition
     * re-applies a stored selection.
     */
    private void addItem(Drawable drawable, String url) {
        try {
            createScrollItem(getContext(), drawable, url);
            if (noItems) {
                if ((selectedIndex >= 0) && (selectedIndex < getChildCount())) {
                    selectChild(selectedIndex);
                }
                noItems = false;
            }
        } catch (Exception ex) {
            Log.e("ViewFlingerScroller: Unexpected exception caught in addItem()");
            ex.printStackTrace();
        }
    }

    /**
     * A count of zero or less adds nothing.
     */
    public void addItems(int count) {
        try {
            for (int i = 0; i < count; i++) {
                addItem();
            }
        } catch (Exception ex) {
            Log.e("ViewFlingerScroller: Unexpected exception caught in addItem(int)");
            ex.printStackTrace();
        }
    }

    /**
     * The new index is selected before the old one is deselected. An out-of-range index is still
     * stored: `setSelected(-1)` dims the old item and leaves none highlighted.
     */
    public void setSelected(int index) {
        try {
            if (index != selectedIndex) {
                if ((index >= 0) && (index < getChildCount())) {
                    selectChild(index);
                }

                if ((selectedIndex >= 0) && (selectedIndex < getChildCount())) {
                    deselectChild(selectedIndex);
                }

                selectedIndex = index;
            }
        } catch (Exception ex) {
            Log.e("ViewFlingerScroller: Unexpected exception caught in setSelected()");
            ex.printStackTrace();
        }
    }

    private void selectChild(int whichChild) {
        try {
            ImageView v = null;

            try {
                // For an index with no child, `v` is null. The resulting exception is not a
                // `ClassCastException`, so the outer catch logs it.
                v = (ImageView) getChildAt(whichChild);

                Object tag = v.getTag();
                if (tag != null) {
                    if (tag instanceof ITEM_ICON_TYPE) {
                        // DEFAULT items switch to the shared selected image. DRAWABLE and URL
                        // items keep their own image, and every type gets full opacity below.
                        switch ((ITEM_ICON_TYPE)tag) {
                            case DEFAULT: {
                                v.setImageDrawable(selected);
                                break;
                            }
                            case DRAWABLE: {
                                break;
                            }
                            case URL: {
                                break;
                            }
                            case INVALID:
                            default:
                                break;
                        }
                    }
                }
                v.setAlpha(ITEM_ALPHA_SELECTED);
            } catch (ClassCastException cce) {
                // Drop the error. ViewFlingerScroller should only hold ImageViews so we shouldn't
                //   ever see this.
            }
        } catch (Exception ex) {
            Log.e("ViewFlingerScroller: Unexpected exception caught in selectChild()");
            ex.printStackTrace();
        }
    }

    private void deselectChild(int whichChild) {
        try {
            ImageView v = null;

            try {
                v = (ImageView) getChildAt(whichChild);

                Object tag = v.getTag();
                if (tag != null) {
                    if (tag instanceof ITEM_ICON_TYPE) {
                        // Mirrors `selectChild`: only DEFAULT items go back to the shared
                        // unselected image, and every type drops to the dimmed alpha.
                        switch ((ITEM_ICON_TYPE)tag) {
                            case DEFAULT: {
                                v.setImageDrawable(unselected);
                                break;
                            }
                            case DRAWABLE: {
                                break;
                            }
                            case URL: {

                                break;
                            }
                            case INVALID:
                            default:
                                break;
                        }
                    }
                }
                v.setAlpha(ITEM_ALPHA_UNSELECTED);
            } catch (ClassCastException cce) {
                // Drop the error. ViewFlingerScroller should only hold ImageViews so we shouldn't
                //   ever see this.
            }
        } catch (Exception ex) {
            Log.e("ViewFlingerScroller: Unexpected exception caught in deselectChild()");
            ex.printStackTrace();
        }
    }

    public void removeItem(int whichItem) {
        try {
            View v = getChildAt(whichItem);
            // The index is not checked: an index with no child gives a null view to removeView.
            removeView(v);
            // The selection stays on its item when an item before it goes.
            if ((v != null) && (whichItem < selectedIndex)) {
                selectedIndex--;
            }
        } catch (Exception ex) {
            Log.e("ViewFlingerScroller: Unexpected exception caught in removeItem()");
            ex.printStackTrace();
        }
    }
}
