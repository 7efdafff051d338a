package com.w3i.offerwall.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.common.Log;
import com.w3i.offerwall.dialogs.CustomAlertDialog;
import com.w3i.offerwall.listeners.OnDialogButtonClick;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.ImageService;
import com.w3i.offerwall.util.SupportMailData;

/**
 * Shows "Powered by", "Privacy", "Show Support Mail" capabilities on the bottom part of the screen.
 */
public class OfferwallBottomBar extends RelativeLayout {

	/** Identifier of the text view which displays the "Powered by" text. */
	public static final int		ID_POWERED_BY				= 2501;

	/** Identifier of the privacy view. */
	public static final int		ID_PRIVACY					= 2503;

	/** Identifier of the question mark image view. */
	public static final int		ID_QUESTION_MARK			= 2504;

	/** Reference to the "Powered by" text view. */
	private TextView			poweredBy 					= null;

	/** Reference of the privacy text view. */
	private TextView			privacy 					= null;

	/** Reference of the image view around the ? mark. */
	private ImageView			questionMark 				= null;

	/** Drawable which holds the ? image. */
	private Drawable 			questionMarkDrawable 		= null;

	/** The background which is applied to this layout. */
	private Drawable 			backgroundDrawable 			= null;

	/** The description in the PRIVACY text view. */
	private SpannableString		privacyContent 				= null;

	/** Color of the privacy text */
	private final int privacyTextColor = Color.WHITE;

	/** Size of the ? icon */
	private ScreenDependendSize questionMarkSize = new ScreenDependendSize(30, 30, 30, 30);
	/** Horizontal padding of the privacyText and questionMard */
	private ScreenDependendSize horizontalPadding = new ScreenDependendSize(5, 5, 10, 10);

	/**
	 * Instantiates this bottom bar.
	 */
	public OfferwallBottomBar(Context context) {
		// The first three constructors build no children and load no images. Only the (Context,
		// DeviceScreenSize) constructor produces a working bar. release still copes with the other
		// three because it null-checks.
		super(context);

	}

	/**
	 * Instantiates this offerwall bottom bar.
	 * 
	 * @param context The context in which this object is being created.
	 * @param attrs The attributes passed to this layout.
	 */
	public OfferwallBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Instantiates this offerwall bottom bar.
	 * 
	 * @param context The context in which this object is being created.
	 * @param attrs The attributes passed to this layout.
	 * @param defStyle The defined style for this instance.
	 */
	public OfferwallBottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	/**
	 * Instantiates this offerwall bottom bar.
	 * 
	 * @param context The context in which this object is being created.
	 * @param screenSize the current screensize
	 */
	public OfferwallBottomBar(Context context, DeviceScreenSize screenSize) {
		super(context);
		// Sizes must be resolved before setupLayouts reads their size fields. The children must
		// exist before setupLayouts and setupViews configure them.
		init();
		setupScreenParams(screenSize);
		createViews(context);
		setupLayouts();
		setupViews();

	}

	/**
	 * Initializes non-UI member field.
	 */
	private void init() {
		questionMarkDrawable = new ImageService().getDrawableImage(getContext(), "help_btn.png");
		backgroundDrawable = new ImageService().getDrawableImage(getContext(), "powered_by_BG.png");
	}

	/** Sets up some parameters based on the screen size
	 * @param screenSize the current screensize
	 */
	private void setupScreenParams(DeviceScreenSize screenSize) {
		// The question mark is 30 px on every screen size. The horizontal padding is 5 or 10 px.
		ScreenDependendSize.setScreensizes(screenSize, questionMarkSize,
		horizontalPadding);
	}

	/**
	 * Creates all the views which will go into this layout.
	 * 
	 * @param context The context in which this object is being used.
	 */
	private void createViews(Context context) {
		poweredBy = new TextView(context);
		privacy = new TextView(context);
		questionMark = new ImageView(context);

		poweredBy.setId(ID_POWERED_BY);
		privacy.setId(ID_PRIVACY);
		questionMark.setId(ID_QUESTION_MARK);

		addView(poweredBy);
		addView(privacy);
		addView(questionMark);
	}

	/**
	 * Sets up layout parameters which position the child views.
	 */
	private void setupLayouts() {
		LayoutParams layoutParams = null;

		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(ALIGN_PARENT_LEFT);
		layoutParams.addRule(CENTER_VERTICAL);
		layoutParams.setMargins(horizontalPadding.size, 0, 0, 0);
		poweredBy.setLayoutParams(layoutParams);

		layoutParams = new LayoutParams(questionMarkSize.size, questionMarkSize.size);
		layoutParams.addRule(ALIGN_PARENT_RIGHT);
		layoutParams.addRule(CENTER_VERTICAL);
		layoutParams.setMargins(0, 0, horizontalPadding.size, 0);
		questionMark.setLayoutParams(layoutParams);

		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The privacy label sits left of the question mark with its bottom edge aligned to the
		// powered-by text. Both rules depend on the ids set in createViews.
		layoutParams.addRule(LEFT_OF, ID_QUESTION_MARK);
		layoutParams.addRule(ALIGN_BOTTOM, ID_POWERED_BY);
		layoutParams.setMargins(0, 0, horizontalPadding.size, 0);
		privacy.setLayoutParams(layoutParams);
	}

	/**
	 * Used to set up the properties of the child views of this layout.
	 */
	private void setupViews() {

		// Build the 'Powered by' label to contain bold text
		StringBuilder poweredByString = new StringBuilder("<font size=\"13\" color=\"#ffffff\">Powered by</font>");
		poweredByString.append("<b><font size=\"14\" color=\"#ffffff\"> Exemplar</font></b>");
		poweredBy.setText(Html.fromHtml(poweredByString.toString()));

		privacy.setTextColor(privacyTextColor);
		privacyContent = new SpannableString("Privacy");
		// The underline spans the whole word, from index 0 to 7.
		privacyContent.setSpan(new UnderlineSpan(), 0, privacyContent.length(), 0);
		privacy.setText(privacyContent);
		privacy.setTextSize(11);
		privacy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// When offline, a dialog is shown instead of opening the browser. Any
					// exception, such as no activity handling the view intent, is logged and
					// swallowed.
					if (NetworkConnectionManager.getInstance(v.getContext()).isConnected() == false) {
						Log.e("Internet Connection Status: No Internet Connection");
						DialogManager.getInstance().
							showNoNetrowkConnectivityDialog(getContext());
					} else {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse("http://api.exemplar.example/AfppApi/PrivacyPolicy.aspx?PlatformType=2"));
						getContext().startActivity(i);
					}
				} catch (Exception e) {
					Log.e("OfferwallBottomBar: Unexpected exception caught when the user clicked on Privacy",e);
				}
			}
		});

		questionMark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					if (NetworkConnectionManager.getInstance(v.getContext()).isConnected() == false) {
						DialogManager.getInstance().showNoNetrowkConnectivityDialog
							(getContext());
					} else {
					CustomAlertDialog dialog = new CustomAlertDialog(getContext(), "Reward Questions",
						"This email request will be sent to Exemplar rewards program team.",
							"Cancel", "Continue", new ImageService().
							getDrawableImage(getContext(), "w3i_logo.png"),
							new OnDialogButtonClick() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// Only BUTTON_POSITIVE sends the mail. Every other button value
								// dismisses the dialog.
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										new SupportMailData().sendEmail(getContext());
										break;
									default :
										dialog.dismiss();
										break;
								}
							}
						 });

						dialog.show();
					}
					} catch (Exception e) {
						Log.e("OfferwallBottomBar: Unexpected exception caught when the user" +
						" tried to Send Support Mail.", e);
					}

			}
		});

		questionMark.setImageDrawable(questionMarkDrawable);
		setBackgroundDrawable(backgroundDrawable);
	}

	/**
	 * Releases all member variables and frees some memory.
	 */
	public void release() {

		// Clearing the listeners drops the anonymous classes that reference this bar. One
		// exception skips all the remaining steps.
		try {
			if (privacy != null) {
				privacy.setText(null);
				privacy.setOnClickListener(null);
				privacy = null;
			}

			if (questionMark != null) {
				questionMark.setOnClickListener(null);
				questionMark.setImageDrawable(null);
				questionMark = null;
			}
			setBackgroundDrawable(null);

			backgroundDrawable = null;
			questionMarkDrawable = null;
			setBackgroundDrawable(null);
			removeAllViews();
		} catch (Exception e) {
			Log.d("OfferwallBottomBar: Unexpected exception caught while releasing.");

			e.printStackTrace();
		}

	}
}
