package com.w3i.offerwall.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.w3i.common.Log;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.custom.views.CustomImageView;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.ImageService;

/**
 * Provides description about an offer and also provides a button to proceed with
 * the user action which the offer is about.
 */
public class OfferDescriptionLayout extends LinearLayout {

	/** ID of the {@link OfferDescription}. */
	public static final int	ID_OFFER_DESCRIPTION	= 3000;

	/** ID of the icon displayed by the {@link OfferDescription}. */
	public static final int	ID_DESCRIPTION_ICON		= 3001;

	/** ID of the title of the {@link OfferDescription}. */
	public static final int	ID_DESCRIPTION_TITLE	= 3002;

	/** ID of the short description of the {@link OfferDescription}. */
	public static final int	ID_DESCRIPTION_SHORT	= 3003;

	/** ID of the full description of the offer. */
	public static final int	ID_FULL_MESSAGE			= 3004;

	/** ID of the separator found between the {@link OfferDescription} and the full description. */
	public static final int	ID_SEPARATOR			= 3005;

	/** ID of the proceed button. */
	public static final int	ID_PROCEED				= 3006;

	/** ID of the {@link OfferwallTopBar}. */
	public static final int	ID_TOPBAR				= 3007;

	/** ID of the {@link OfferwallBottomBar}. */
	public static final int	ID_BOTTOMBAR			= 3008;

	/** ID of the whole layout. */
	public static final int	ID_DESCRIPTION_LAYOUT	= 3009;

	/** The top bar which is displayed permanently on the top of the screen. */
	private OfferwallTopBar			topBar 						= null;

	/** Provides a condensed description about the offer. */
	private OfferDescription		description 				= null;

	/** The separator between the icon/short description and the full description. */
	private ImageView				separator					= null;

	/** The full description of the offer. */
	private ScrollTextView			fullDescription 			= null;

	/** The proceed button which the user can click to go on with the offer. */
	private ImageView				proceed 					= null;

	/** The bottom bar displayed permanently at the bottom of the screen. */
	private OfferwallBottomBar		bottomBar 					= null;

	/** The layout which contains the {@link #description} and the {@link #fullDescription}. */
	private LinearLayout			offerDescriptionLayout 		= null;

	/** The offer of which this layout provides description about. */
	private OfferBasic				offer 						= null;

	/** The background color of this layout. */
	private int 					backgroundColor 			= Color.WHITE;

	/** The title color which is used when the title is displayed on the UI. */
	private int						titleColor					= Color.BLACK;

	/** The color of the short description which is used when the short descriptionis displayed on the UI. */
	private int						shortDescriptionColor		= Color.GRAY;

	/** The drawable which holds the proceed button. */
	private Drawable 				proceedBackground 			= null;

	/** The drawable for the separator between the condensed description and the full description. */
	private Drawable 				separatorBackground			= null;

	/** The progress dialog shown by this layout, if any. */
	private ProgressDialog 			progressDialog 				= null;

	/** The pixels of the top bar height for this layout which are depend on the screen size. */
	private ScreenDependendSize 	topBarHeight 				= new ScreenDependendSize(35, 40, 40, 40);

	/** The pixels of the bottom bar height for this layout which are depend on the screen size. */
	private ScreenDependendSize 	bottomBarHeight 			= new ScreenDependendSize(30, 35, 35, 35);

	/** The pixels of the proceed button height for this layout which are depend on the screen size. */
	private ScreenDependendSize 	proceedHeight 				= new ScreenDependendSize(35, 40, 40, 50);

	/** The pixels of the proceed button width for this layout which are depend on the screen size. */
	private ScreenDependendSize 	proceedWidth 				= new ScreenDependendSize(140, 160, 200, 200);

	/** The pixels of the icon of the short description for this layout which are depend on the screen size. */
	private ScreenDependendSize 	iconSize 					= new ScreenDependendSize(60, 80, 100, 120);

	/** The pixels of the top/bottom padding of the proceed button for this layout which are depend on the screen size. */
	private ScreenDependendSize 	proceedPadding				= new ScreenDependendSize(10, 10, 10, 10);

	/** The pixels of the horizontal padding of the short description for this layout which are depend on the screen size. */
	private ScreenDependendSize 	descriptionPadding			= new ScreenDependendSize(10, 10, 10, 10);

	/**
	 * Instantiates and sets up a layout for displaying the description about an
	 * offer.
	 * 
	 * @param context The context to be used to create the instances of the
	 *        views.
	 * @param screenSize The current screensize
	 */
	public OfferDescriptionLayout(Context context, DeviceScreenSize screenSize) {
		super(context);

		// Order matters. init resolves the ScreenDependendSize values and loads the drawables.
		// createViews builds the children that setupLayouts and setupViews then dereference.
		// Swapping any two of these steps breaks the ones after.
		init(context, screenSize);
		createViews(context, screenSize);
		setupLayouts();
		setupViews();
	}

	/**
	 * Initializes non-UI member variables.
	 * 
	 * @param context The context in which we're running.
	 * @param screenSize the current screensize
	 */
	public void init(Context context, DeviceScreenSize screenSize) {
		// Drawables are only loaded here; setupViews applies them once the views exist.
		proceedBackground = new ImageService().getDrawableImage(context, "click_here_btn.png");
		separatorBackground = new ImageService().getDrawableImage(context, "line.png");
		// Resolves every size for this screen size. The inner OfferDescription reads iconSize and
		// descriptionPadding in its own constructor, so this must run before createViews.
		ScreenDependendSize.setScreensizes(screenSize, bottomBarHeight, proceedHeight,
											proceedWidth, topBarHeight, iconSize, proceedPadding, descriptionPadding);
	}

	/**
	 * Creates all the child views.
	 * 
	 * @param context The context to be used to instantiate the views.
	 * @param screenSize the current screensize
	 */
	public void createViews(Context context, DeviceScreenSize screenSize) {
		offerDescriptionLayout = new LinearLayout(context);

		offerDescriptionLayout.setId(ID_DESCRIPTION_LAYOUT);
		topBar = new OfferwallTopBar(context, screenSize);
		topBar.setId(ID_TOPBAR);

		// OfferDescription is an inner class that reads this layout's sizes and colors while it is
		// being constructed. It must therefore be created after init.
		description = new OfferDescription(context);
		description.setId(ID_OFFER_DESCRIPTION);

		separator = new ImageView(context);
		separator.setId(ID_SEPARATOR);

		fullDescription = new ScrollTextView(context);
		fullDescription.setId(ID_FULL_MESSAGE);

		proceed = new ImageView(context);
		proceed.setId(ID_PROCEED);

		bottomBar = new OfferwallBottomBar(context, screenSize);
		bottomBar.setId(ID_BOTTOMBAR);

		setOrientation(VERTICAL);

		offerDescriptionLayout.setOrientation(VERTICAL);
		// Insertion order is the on-screen order, top to bottom: condensed description, separator,
		// full text, proceed button.
		offerDescriptionLayout.addView(description);
		offerDescriptionLayout.addView(separator);
		offerDescriptionLayout.addView(fullDescription);
		offerDescriptionLayout.addView(proceed);

		addView(topBar);
		addView(offerDescriptionLayout);
		addView(bottomBar);

	}

	/**
	 * Sets up layout parameters of the child views.
	 */
	public void setupLayouts() {
		// Both weight sums are 100. Outer: 0.1 top bar + 99.8 content + 0.1 bottom bar. Inner: 0.1
		// + 0.1 + 99.7 + 0.1. Nearly all leftover height goes to the content and then to the full
		// description, which keeps the proceed button at the bottom.
		setWeightSum(100);
		LinearLayout.LayoutParams layoutParams = null;
		LinearLayout.LayoutParams proceedParams = null;

		offerDescriptionLayout.setWeightSum(100);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0.1f);
		layoutParams.setMargins(5, 5, 5, 5);
		description.setLayoutParams(layoutParams);

		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0.1f);
		// The separator reuses proceedPadding as its top margin.
		layoutParams.setMargins(0, proceedPadding.size, 0, 0);
		separator.setLayoutParams(layoutParams);

		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 99.7f);
		layoutParams.setMargins(descriptionPadding.size, 0, descriptionPadding.size, 0);
		fullDescription.setLayoutParams(layoutParams);

		// The button has a fixed per-screen pixel size, from 140x35 to 200x50, and is centered
		// horizontally.
		proceedParams = new LinearLayout.LayoutParams(proceedWidth.size, proceedHeight.size, 0.1f);
		proceedParams.setMargins(0, proceedPadding.size, 0, proceedPadding.size);
		proceedParams.gravity = Gravity.CENTER_HORIZONTAL;
		proceed.setLayoutParams(proceedParams);

		// The bar has a fixed height of 35 or 40 px. Its 0.1 weight adds only 0.1% of any leftover
		// height.
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, topBarHeight.size, 0.1f);
		topBar.setLayoutParams(layoutParams);

		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 99.8f);
		offerDescriptionLayout.setLayoutParams(layoutParams);

		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, bottomBarHeight.size, 0.1f);
		bottomBar.setLayoutParams(layoutParams);
	}

	/**
	 * Sets up images of the views and the text style if needed.
	 */
	public void setupViews() {
		proceed.setBackgroundDrawable(proceedBackground);
		separator.setBackgroundDrawable(separatorBackground);
		topBar.hideButton();
		// This sets the WebView's default font size, not a TextView size.
		fullDescription.setTextSize(15);
		bottomBar.setBackgroundColor(Color.GRAY);
		setBackgroundColor(this.backgroundColor);
	}

	/**
	 * Sets the {@link OfferBasic} which was selected by the user and is to be displayed
	 * in this {@link OfferDescriptionLayout}.
	 * 
	 * @param selectedOffer The offer selected by the user.
	 */
	public void setOffer(OfferBasic selectedOffer) {

		// A null offer is ignored, and the previously shown offer stays.
		if (selectedOffer != null) {

			// The offer field is replaced first. If a later setter throws, the fields set before
			// it show the new offer and the rest still show the old one.
			try {
				this.offer = selectedOffer;

				description.setTitle(this.offer.getDisplayName());
				description.setShortDescription(this.offer.getShortConversionActionMessage());
				description.setIcon(this.offer.getSmallIconUrl());
				fullDescription.setText(this.offer.getFullConversionActionMessage());
			} catch (Exception e) {
				Log.d("OfferDescriptionLayout: Unexpected exception caught in setOffer().");

				e.printStackTrace();
			}
		}

	}

	/**
	 * Defines which listener will capture the close event.
	 * 
	 * @param closeListener The listener which will listen for user clicks on the
	 *        close button.
	 */
	public void setOnCloseListener(View.OnClickListener closeListener) {

		if (topBar != null) {
			topBar.setCloseListener(closeListener);
		}
	}

	/**
	 * Releases this view.
	 */
	public void release() {

		// A single exception skips every remaining step, including dismissing the dialog.
		// Afterwards the fields are null, so setIcon, setOnProceedClicked and setOnCloseListener
		// do nothing, and setOffer's exception is caught and logged.
		try {
			if (description != null) {
				description.release();
				description = null;
			}

			if (proceed != null) {
				proceed.setBackgroundDrawable(null);
				proceed = null;
			}

			if (separator != null) {
				separator.setBackgroundDrawable(null);
				separator = null;
			}

			if (topBar != null) {
				topBar.release();
				topBar = null;
			}

			if (fullDescription != null) {
				// The WebView is destroyed first and only then detached from the scroll view.
				fullDescription.release();
				fullDescription.removeAllViews();
				fullDescription = null;
			}

			if (offerDescriptionLayout != null) {
				offerDescriptionLayout.removeAllViews();
				offerDescriptionLayout = null;
			}

			// Dismisses and forgets any dialog opened by showProgressDialog.
			dismissProgressDialog();
			separatorBackground = null;
			proceedBackground = null;

			removeAllViews();
		} catch (Exception e) {
			Log.d("OfferDescriptionLayout: Unexpected exception caught in release().");

			e.printStackTrace();
		}
	}

	/**
	 * Sets the icon of the condensed description.
	 * 
	 * @param url The url where the icon can be found.
	 */
	public void setIcon(String url) {

		if (description != null) {
			description.setIcon(url);
		}
	}

	/**
	 * Sets the listener which will be notified when the user clicks on the
	 * proceed button.
	 * 
	 * @param listener The listener which will listen the user's click action on the
	 *        proceed button.
	 */
	public void setOnProceedClicked(View.OnClickListener listener) {

		if (proceed != null) {
			proceed.setOnClickListener(listener);
		}
	}

	/**
	 * Shows the progress dialog if it is not already shown.
	 */
	public void showProgressDialog() {

		// At most one dialog is shown at a time. dismissProgressDialog resets the field so that a
		// later call shows a new one.
		if (progressDialog == null) {
			progressDialog = DialogManager.getInstance().showProgressDialog(getContext());
		}
	}

	/**
	 * Dismisses the progress dialog if it is shown.
	 */
	public void dismissProgressDialog() {

		// A second call finds the field null and does nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Provides a condensed description about an offer which includes offer title,
	 * icon, and short description.
	 */
	public class OfferDescription extends RelativeLayout {

		/** The icon which represents the offer. */
		private CustomImageView	icon					= null;

		/** The title of the offer. */
		private TextView		title 					= null;

		/** The short description of the offer. */
		private TextView		shortDescription 		= null;

		/**
		 * Instantiates the member fields, creates the child views, sets up the parameters
		 * and the properties of the views.
		 * 
		 * @param context The context in which this instance is running.
		 */
		public OfferDescription(Context context) {
			super(context);

			// init is empty. createViews must still come before setupLayouts and setupViews, which
			// use the child views.
			init();
			createViews(context);
			setupLayouts();
			setupViews();
		}

		/**
		 * Initializes non-UI fields. This method does nothing at the moment.
		 */
		private void init() {
		}

		/**
		 * Instantiates the child views of this layout.
		 * 
		 * @param context The context which is to be used to create the child views.
		 */
		private void createViews(Context context) {
			icon = new CustomImageView(context);
			title = new TextView(context);
			shortDescription = new TextView(context);

			// Ids are set here because the RIGHT_OF and BELOW rules in setupLayouts look up
			// siblings by these ids.
			icon.setId(ID_DESCRIPTION_ICON);
			title.setId(ID_DESCRIPTION_TITLE);
			shortDescription.setId(ID_DESCRIPTION_SHORT);

			addView(icon);
			addView(title);
			addView(shortDescription);
		}

		/**
		 * Sets up layout parameters for the child views of this layout.
		 */
		private void setupLayouts() {
			LayoutParams layoutParams = null;

			// The icon is a square of iconSize, 60 to 120 px depending on the screen size.
			layoutParams = new LayoutParams(iconSize.size, iconSize.size);
			layoutParams.addRule(CENTER_VERTICAL);
			layoutParams.addRule(ALIGN_PARENT_LEFT);
			icon.setLayoutParams(layoutParams);

			layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(descriptionPadding.size, 0, descriptionPadding.size, 0);
			// Title and short description sit right of the icon, separated from it by
			// descriptionPadding. The short description goes below the title.
			layoutParams.addRule(RIGHT_OF, ID_DESCRIPTION_ICON);
			layoutParams.addRule(ALIGN_PARENT_TOP);
			title.setLayoutParams(layoutParams);

			layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(descriptionPadding.size, descriptionPadding.size, descriptionPadding.size, 0);
			layoutParams.addRule(RIGHT_OF, ID_DESCRIPTION_ICON);
			layoutParams.addRule(BELOW, ID_DESCRIPTION_TITLE);
			shortDescription.setLayoutParams(layoutParams);
		}

		/**
		 * Sets up properties of the child views.
		 */
		private void setupViews() {
			title.setTextColor(titleColor);
			title.setTypeface(Typeface.DEFAULT_BOLD);
			title.setTextSize(18);

			shortDescription.setTextColor(shortDescriptionColor);
			shortDescription.setTextSize(15);
		}

		/**
		 * Removes all the child views.
		 */
		public void release() {

			try {
				removeAllViews();
			} catch (Exception e) {
				Log.d("OfferDescriptionLayout: Unexpected exception caught in OfferDescription.release().");

				e.printStackTrace();
			}
		}

		/**
		 * Sets the icon for this item based on its location URL.
		 * 
		 * @param url The URL of the icon.
		 */
		public void setIcon(String url) {
			icon.setImageFromInternet(url);
		}

		/**
		 * Sets the title for the offer.
		 * 
		 * @param text The title of the offer.
		 */
		public void setTitle(String text) {
			title.setText(text);
		}

		/**
		 * Sets the short description for this offer.
		 * 
		 * @param text The short description of the offer.
		 */
		public void setShortDescription(String text) {
			shortDescription.setText(text);
		}
	}

	/**
	 * A scroll view which displays the full description about an offer.
	 */
	public class ScrollTextView extends ScrollView {

		/** The text view which will contain the actual description of the offer. */
		private WebView		textView			= null;

		/** The full description of the offer. */
		private String		text;

		/**
		 * Instantiates the text view and adds it to this scroll view.
		 * 
		 * @param context The context used for creation of the text view.
		 */
		public ScrollTextView(Context context) {
			super(context);

			// ScrollView takes a single direct child, and this WebView is that child.
			textView = new WebView(context);
			textView.getSettings().setJavaScriptEnabled(true);
			addView(textView);
		}

		/**
		 * Sets the text of the full description for this offer.
		 * 
		 * @param text The main body text of the description about the offer.
		 */
		public void setText(String text) {
			String bodyHeader = "<html>";
			String bodyFooter = "</html>";
			String mimeType = "text/html";
			String encoding = "utf-8";
			String data = "<font color='gray'>";
			String fontFooter = "</font>";

			// The text is inserted as-is, so any markup in it is rendered. For example, "Hi"
			// becomes <font color='gray'><html>Hi</html></font>. A null text is shown as the word
			// "null".
			data = data + bodyHeader + text + bodyFooter + fontFooter;

			// getText returns this raw text, not the wrapped HTML.
			this.text = text;
			// No base URL is given, so relative links in the text have nothing to resolve against.
			textView.loadDataWithBaseURL(null, data, mimeType, encoding, null);
		}

		/**
		 * @return The body text of the description about the offer.
		 */
		public String getText() {
			return this.text;
		}

		/**
		 * Sets the text size of the text view.
		 * 
		 * @param size The size of the text.
		 */
		public void setTextSize(int size) {
			textView.getSettings().setDefaultFontSize(size);
		}

		/**
		 * Destroys the web view which displays the description.
		 */
		public void release() {
			// The WebView must not be used after this. The outer release drops the whole view
			// right after.
			textView.destroy();
		}
	}
}
