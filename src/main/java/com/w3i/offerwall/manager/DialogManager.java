package com.w3i.offerwall.manager;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.w3i.common.Log;
import com.w3i.common.Message;
import com.w3i.common.Violation;
import com.w3i.offerwall.W3iClickListener;
import com.w3i.offerwall.W3iClickListenerBase;
import com.w3i.offerwall.W3iClickListenerV2;
import com.w3i.offerwall.business.GetFeaturedOfferResponseData;
import com.w3i.offerwall.business.OfferFull;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.dialogs.custom.FeaturedOfferDialog;
import com.w3i.offerwall.dialogs.custom.MessageDialog;
import com.w3i.offerwall.enums.W3iSDKResult;
import com.w3i.offerwall.maap.MAAPFeaturedOfferResponseData;
import com.w3i.offerwall.maap.MAAPManager;

import java.util.List;

/**
 * Class to manage all of the various types of dialogs.
 *
 */
public class DialogManager
{
	private static DialogManager instance = null;
	protected DialogManager() {}
	//Store a reference for any dialogs that need to be dismissed when the DialogManager is released.
	private static Dialog featuredOfferDialog = null;
	private static Dialog networkConnectionDialog = null;

	/**
	 * Returns the instance of the DialogManager.
	 *
	 * @return A reference to the instance of the DialogManager.
	 */
	public synchronized static DialogManager getInstance()
	{
		if (instance == null)
		{
			instance = new DialogManager();
		}

		return instance;
	}
	
	/**
	 * Finishes and release any resources held by the DialogManager class.
	 */
	public static void release()
	{
		dismissFeaturedOfferDialog();
		dismissNetworkConnectionDialog();
		instance = null;
	}
	
	private static void dismissNetworkConnectionDialog()
	{
		if (networkConnectionDialog != null)
		{
			networkConnectionDialog.dismiss();
			networkConnectionDialog = null;
		}
	}

	private static void dismissFeaturedOfferDialog()
	{
		if (featuredOfferDialog != null)
		{
			featuredOfferDialog.dismiss();
			featuredOfferDialog = null;
		}
	}
	/**
	 * This method will display a message dialog requesting the user to leave the application and rate/upgrade
	 * a specific application.
	 * 
	 * When the dialog is dismissed it will trigger the SDK userLeavesApp() or actionComplete().
	 * 
	 * @param context The context.
	 * @param icon The Drawable icon to display on the dialog.
	 * @param title The String title to display.
	 * @param message The message body to display.
	 * @param buttonLabel The label for the button that should be used.
	 * @param rateUpgradeAppBundleId The application bundle id of the app to rate/upgrade.
	 * @return A reference to the displayed dialog.
	 */
	public synchronized Dialog showRateUpgradeDialog(final Context context, Drawable icon, String title, String message, String buttonLabel, final String rateUpgradeAppBundleId, final W3iClickListenerBase clickListener, final int sdkListenerAction, final int rateUpgradeAction)
	{
		final MessageDialog dialog = new MessageDialog(context);
		dialog.setDialogIcon(icon);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setButtonText(buttonLabel);
		
		if (context instanceof Activity)
		{
			final Activity activity = (Activity)context;
			dialog.setOwnerActivity(activity);
			activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						// A zero-size, invisible view is added to the activity's content so that
						// when the activity's window is torn down the dialog is dismissed too,
						// instead of outliving its owner; this must run on the UI thread because
						// it touches the view hierarchy.
						View v = new View(activity) 
						{
							@Override
							protected void onDetachedFromWindow() 
							{
								dialog.dismiss();
							}
						};
						v.setVisibility(View.GONE);
						activity.addContentView(v, new ViewGroup.LayoutParams(0, 0));						
					}
				});
		}

		View.OnClickListener onOkClick = new View.OnClickListener()
									{
										public void onClick(View v)
										{
											//Launch the Market application.
											new ActivityManager().moveToMarket(context, "market://details?id=" + rateUpgradeAppBundleId, sdkListenerAction);
											
											//Fire the W3i Click/Rate Upgrade call back
											if (clickListener != null)
											{
												// W3iClickListener gets only the accepted flag;
												// W3iClickListenerV2 also gets rateUpgradeAction.
												// Any other listener type is silently ignored.
												if (clickListener instanceof W3iClickListener)
												{
													((W3iClickListener)clickListener).onClick(true);
												}
												else if (clickListener instanceof W3iClickListenerV2)
												{
													((W3iClickListenerV2)clickListener).onClick(rateUpgradeAction, true);
												}
											}
											
											//Dismiss the dialog.
											if (dialog != null)
											{
												// The flag must be set before dismiss(), because the
												// dismiss listener reads it synchronously to decide
												// which SDK result to send.
												dialog.setUserClickedOk(true);
												dialog.dismiss();
											}
										}
									};
									
		View.OnClickListener onClose = new View.OnClickListener()
									{
										public void onClick(View v)
										{
											//Fire the W3i Click/Rate Upgrade call back
											if (clickListener != null)
											{
												if (clickListener instanceof W3iClickListener)
												{
													((W3iClickListener)clickListener).onClick(false);
												}
												else if (clickListener instanceof W3iClickListenerV2)
												{
													((W3iClickListenerV2)clickListener).onClick(rateUpgradeAction, false);
												}
											}
											
											//Dismiss the dialog.
											if (dialog != null)
											{
												dialog.dismiss();
											}
										}
									};
						
		// The dismiss listener reports the outcome exactly once per dialog: userLeavesApp only
		// when the OK button set the clicked flag before dismissing, otherwise actionComplete,
		// which covers the close button and the activity being detached.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
										{
											public void onDismiss(DialogInterface dialogInterface)
											{
												if (dialog.didUserClickOk())
												{
													SDKResultManager.userLeavesApp(sdkListenerAction);
												}
												else
												{
													SDKResultManager.actionComplete(sdkListenerAction);
												}												
											}
										});
		dialog.setOnButtonClickListener(onOkClick);
		dialog.setOnCloseListener(onClose);
		dialog.show();
		
		return dialog;
	}

	/**
	 * This method will display a message dialog notifying the user that there
	 * is no network connectivity.
	 *
	 * @param context
	 *            The context.
	 * @return A reference to the message dialog.
	 */
	public synchronized Dialog showNoNetrowkConnectivityDialog(final Context context)
	{
		MessageDialog dialog = null;

		try
		{
			if (context == null)
			{
				Log.d("DialogManager: showNoNetworkConnectivityDialog - No context set.");
			}
			else
			{
				// Only one no-network dialog is kept at a time; an existing one is dismissed
				// before the new one is stored in the static field that release() uses.
				dismissNetworkConnectionDialog();

				// Get the w3i logo.
				Drawable alertIcon = (new ImageService()).getDrawableImage(context, "w3i_logo.png");

				dialog = new MessageDialog(context);
				networkConnectionDialog = dialog;
				dialog.setTitle("W3i Mobile Solutions");
				dialog.setMessage("No Network Connectivity");
				dialog.setButtonText("Connect");
				dialog.setDialogIcon(alertIcon);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
											{
												public void onDismiss(DialogInterface dialog)
												{
													// Clears the static reference so release() does not
													// dismiss a dialog that is already gone; a newer
													// dialog stored since then stays.
													if (networkConnectionDialog == dialog)
													{
														networkConnectionDialog = null;
													}
												}
											});
				final MessageDialog dialog1 = dialog;
				dialog.setOnButtonClickListener(new View.OnClickListener()
												{
													public void onClick(View v)
													{
														//Open the Wi-Fi settings.
														Intent wifiIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
														// NEW_TASK is required because the context may not
														// be an Activity, and starting an activity from a
														// non-activity context without this flag fails.
														wifiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														context.startActivity(wifiIntent);

														//Dismiss the dialog.
														dialog1.dismiss();
													}
												});
				if (context instanceof Activity)
				{
					final Activity activity = (Activity)context;
					dialog.setOwnerActivity(activity);
					activity.runOnUiThread(new Runnable()
											{
												public void run()
												{
													View v = new View(activity) 
													{
														@Override
														protected void onDetachedFromWindow() 
														{
															dialog1.dismiss();
														}
													};
													v.setVisibility(View.GONE);
													activity.addContentView(v, new ViewGroup.LayoutParams(0, 0));						
												}
											});
				}
				dialog.show();				
			}
		}
		catch (Exception e)
		{
			// Any failure while building or showing the dialog is logged and reported to the
			// caller as a null return.
			Log.e("DialogManager: Unexpected exception caught in showNoNetrowkConnectivityDialog().", e);
			dialog = null;
		}

		return dialog;
	}

	/**
	 * This method will display a loading progress dialog.
	 *
	 * @param context
	 *            The context.
	 * @return A reference to the progress dialog that is displayed.
	 */
	public synchronized ProgressDialog showProgressDialog(Context context)
	{
		ProgressDialog dialog = null;
		
		try
		{
			if (context == null)
			{
				Log.e("DialogManager.showProgressDialog() - No context set");
			}
			else
			{
				dialog = new ProgressDialog(context);
				dialog.setMessage("Loading, please wait...");
				// Unlike the other dialogs, this one is shown before the owner activity and detach
				// view are set up.
				dialog.show();
				
				if (context instanceof Activity)
				{
					final Activity activity = (Activity)context;
					dialog.setOwnerActivity(activity);
					final ProgressDialog dialog1 = dialog;
					activity.runOnUiThread(new Runnable()
											{
												public void run()
												{
													View v = new View(activity) 
													{
														@Override
														protected void onDetachedFromWindow() 
														{
															dialog1.dismiss();
														}
													};
													v.setVisibility(View.GONE);
													activity.addContentView(v, new ViewGroup.LayoutParams(0, 0));						
												}
											});
				}				
			}
		}
		catch (Exception e)
		{
			Log.e("DialogManager: Unexpected exception caught in showProgressDialog().", e);
			dialog = null;
		}

		return dialog;
	}
	
	/**
	 * This method will create and display the messages dialog with the messages and violations
	 * specified.
	 * @param parentActivityContext The parent activity context as a reference for the dialog to be constructed.
	 * @param messages A List<Message> containing the messages that should be displayed to the user.
	 * @param violations A List<Violations> containing the violations that should be displayed to the user.
	 */
	public synchronized Dialog showMessagesDialog(Context parentActivityContext, List<Message> messages, List<Violation> violations)
	{
		return showMessagesDialog(parentActivityContext, messages, violations, null);
	}
	
	/**
	 * This method will create and display the messages dialog with the messages and violations
	 * specified.
	 * @param parentActivityContext The parent activity context as a reference for the dialog to be constructed.
	 * @param messages A List<Message> containing the messages that should be displayed to the user.
	 * @param violations A List<Violations> containing the violations that should be displayed to the user.
	 * @param actionType The SDK action type.
	 * @return The messages dialog.
	 */
	public synchronized Dialog showMessagesDialog(Context parentActivityContext, List<Message> messages, List<Violation> violations, Integer actionType)
	{
		MessageDialog dialog = null;
		
		try
		{
			if (parentActivityContext == null)
			{
				Log.d("DialogManager.showMessageDialog: No parent context set");
				// Every path through this method ends in exactly one actionComplete for
				// actionType: here, on empty input, on a null text holder, on an exception, or
				// later from the dismiss listener.
				SDKResultManager.actionComplete(actionType);				
			}
			else if (messages.size() + violations.size() <= 0)
			{
				Log.d("No messages or violations to display");
				SDKResultManager.actionComplete(actionType);
			}
			else
			{
				DialogTextHolder textHolder = createDialogStrings(messages, violations);
				
				if (textHolder == null)
				{
					SDKResultManager.actionComplete(actionType);
				}
				else
				{
					//To clear the list.
					messages.clear();
					// Both lists are emptied once the text has been built, so the caller's lists
					// are consumed by this call.
					violations.clear();

					dialog = new MessageDialog(parentActivityContext);
					dialog.setTitle(textHolder.getTitle());
					dialog.setMessage(textHolder.getBody());
					dialog.setButtonText("Ok");
					final MessageDialog dialog1 = dialog;
					dialog.setOnButtonClickListener(new View.OnClickListener()		
													{
														public void onClick(View view)
														{
															dialog1.dismiss();
														}
													});
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
												{
													public void onDismiss(DialogInterface dialog)
													{
														SDKResultManager.actionComplete(actionType);
													}
												});
					
					if (parentActivityContext instanceof Activity)
					{
						final Activity activity = (Activity)parentActivityContext;
						dialog.setOwnerActivity(activity);
						activity.runOnUiThread(new Runnable()
												{
													public void run()
													{
														View v = new View(activity) 
														{
															@Override
															protected void onDetachedFromWindow() 
															{
																dialog1.dismiss();
															}
														};
														v.setVisibility(View.GONE);
														activity.addContentView(v, new ViewGroup.LayoutParams(0, 0));						
													}
												});
					}				
					dialog.show();					
				}
			}
		}
		catch (Exception e)
		{
			Log.e("DialogManager: Unexpected exception caught in showMessagesDialog().", e);
			SDKResultManager.actionComplete(actionType);
			dialog = null;
		}
		
		return dialog;
	}

	/**
	 * This method will display the Featured Offer Dialog within the specified
	 * context.
	 *
	 * @param context
	 *            The context in which the Featured Offer dialog should be
	 *            displayed.
	 * @param featuredOfferData
	 *            The Featured offer data to use.
	 * @return A reference to the Featured Offer dialog.
	 */
	public synchronized Dialog showFeaturedOfferDialog(final Context context, GetFeaturedOfferResponseData featuredOfferData)
	{
		FeaturedOfferDialog dialog = null;
		
		try
		{
			if (context == null)
			{
				Log.e("DialogManager.showFeaturedOfferDialog() - No context set");
				SDKResultManager.actionFailed(W3iSDKResult.TYPE_INCENTED_FEATURED_ALERT);
			}
			else
			{
				final OfferFull offer = featuredOfferData.getOfferFull();

				// Only one featured offer dialog is kept at a time: an open one is dismissed first.
				dismissFeaturedOfferDialog();

				dialog = new FeaturedOfferDialog(context);
				// Stored statically so release() can dismiss it; its dismiss listener clears it
				// again while it is still the one stored.
				featuredOfferDialog = dialog;

				OfferManager offerManager = OfferManager.getInstance();
				offerManager.setSelectedOffer(offer);

				dialog.setTitle(featuredOfferData.getMessageBoxTitle());
				dialog.setOffer(offer);
				dialog.setOfferDescription(featuredOfferData.getMessageBoxDescription());

				final FeaturedOfferDialog dialog1 = dialog;
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
											{
												public void onDismiss(DialogInterface dialog)
												{
													if (featuredOfferDialog == dialog)
													{
														featuredOfferDialog = null;
													}

													// When the user proceeded, the offer flow that was
													// started takes over reporting the action, so
													// completion is reported here only for a plain
													// dismissal.
													if (!dialog1.userDidProceed())
													{
														SDKResultManager.actionComplete(W3iSDKResult.TYPE_INCENTED_FEATURED_ALERT);
													}											
												}
											});
				dialog.setOnButtonClickListener(new View.OnClickListener()
												{
													public void onClick(View view)
													{
														// Clicks are disabled until the offer flow finishes,
														// which prevents a double tap from recording the
														// offer twice. They are re-enabled right away only
														// on the description path; the saveOfferClick path
														// leaves them disabled.
														if (!OfferClickManager.isClickDisabled())
														{
															OfferClickManager.disableClick();
															
															OfferManager.getInstance().setSelectedOffer(offer);
															offer.selectDefaultCurrency();
															
															if ((offer.getFullConversionActionMessage() != null) && (offer.getFullConversionActionMessage().trim().length() > 0))
															{
																new ActivityManager().startOfferDescriptionActivity(context, offer, W3iSDKResult.TYPE_INCENTED_FEATURED_ALERT);
																// On the description-activity path no server call is
																// pending, so clicks are re-enabled immediately.
																OfferClickManager.enableClick();
															}
															else
															{
																ServerRequestManager.getInstance().saveOfferClick(context, offer, W3iSDKResult.TYPE_INCENTED_FEATURED_ALERT);
															}

															dialog1.setUserProceeded(true);
															dialog1.dismiss();
														}
													}
												});
				
				if (context instanceof Activity)
				{
					final Activity activity = (Activity)context;
					dialog.setOwnerActivity(activity);
					activity.runOnUiThread(new Runnable()
											{
												public void run()
												{
													View v = new View(activity) 
													{
														@Override
														protected void onDetachedFromWindow() 
														{
															dialog1.dismiss();
														}
													};
													v.setVisibility(View.GONE);
													activity.addContentView(v, new ViewGroup.LayoutParams(0, 0));						
												}
											});
				}				
				dialog.show();				
			}
		}
		catch (Exception e)
		{
			Log.e("DialogManager: Unexpected exception caught in showFeaturedOfferDialog().", e);
			SDKResultManager.actionFailed(W3iSDKResult.TYPE_INCENTED_FEATURED_ALERT);
			dialog = null;
		}
		
		return dialog;
	}
	
	/**
	 * This method will display the MAAP Featured Offer Dialog within the specified
	 * context.
	 *
	 * @param context
	 *            The context in which the Featured Offer dialog should be
	 *            displayed.
	 * @param featuredOfferData
	 *            The Featured offer data to use.
	 * @return A reference to the MAAP Featured Offer dialog.
	 */
	public synchronized Dialog showMAAPFeaturedOfferDialog(final Context context, MAAPFeaturedOfferResponseData featuredOfferData)
	{
		FeaturedOfferDialog dialog = null;
		
		try
		{
			if (context == null)
			{
				Log.e("DialogManager.showMAAPFeaturedOfferDialog() - No context set");
				SDKResultManager.actionFailed(W3iSDKResult.TYPE_NON_INCENTED_FEATURED_ALERT);
			}
			else
			{
				final OfferFull offer = featuredOfferData.getOfferFull();

				// This dialog is not stored in featuredOfferDialog, so release() does not dismiss
				// it.
				dialog = new FeaturedOfferDialog(context);

				dialog.setTitle(featuredOfferData.getMessageBoxTitle());
				dialog.setOffer(offer);
				dialog.setOfferDescription(featuredOfferData.getMessageBoxDescription());

				final FeaturedOfferDialog dialog1 = dialog;
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
											{
												public void onDismiss(DialogInterface dialog)
												{
													if (!dialog1.userDidProceed())
													{
														SDKResultManager.actionComplete(W3iSDKResult.TYPE_NON_INCENTED_FEATURED_ALERT);
													}											
												}
											});
				dialog.setOnButtonClickListener(new View.OnClickListener()
												{
													public void onClick(View view)
													{
														if (!OfferClickManager.isClickDisabled())
														{
															OfferClickManager.disableClick();
															
															if ((offer.getFullConversionActionMessage() != null) && (offer.getFullConversionActionMessage().trim().length() > 0))
															{
																MAAPManager.setFeaturedOffer(offer);
																new ActivityManager().startOfferDescriptionActivity(context, offer, W3iSDKResult.TYPE_NON_INCENTED_FEATURED_ALERT);
																OfferClickManager.enableClick();
															}
															else
															{
																ServerRequestManager.getInstance().maapSaveOfferClick(context, offer, W3iSDKResult.TYPE_NON_INCENTED_FEATURED_ALERT);
															}

															dialog1.setUserProceeded(true);
															dialog1.dismiss();
															// Unlike the incented variant, clicks are re-enabled
															// on both paths after the button is handled.
															OfferClickManager.enableClick();
														}
													}
												});
				if (context instanceof Activity)
				{
					final Activity activity = (Activity)context;
					activity.runOnUiThread(new Runnable()
											{
												public void run()
												{
													View v = new View(activity) 
													{
														@Override
														protected void onDetachedFromWindow() 
														{
															dialog1.dismiss();
															super.onDetachedFromWindow();
														}
													};
													v.setVisibility(View.GONE);
													activity.addContentView(v, new ViewGroup.LayoutParams(0, 0));						
												}
											});
				}				
				dialog.show();	
			}
		}
		catch (Exception e)
		{
			Log.e("DialogManager: Unexpected exception caught in showFeaturedOfferDialog().", e);
			SDKResultManager.actionFailed(W3iSDKResult.TYPE_NON_INCENTED_FEATURED_ALERT);
			dialog = null;
		}
		
		return dialog;
	}
	
	/**
	 * Builds the title and body for the messages dialog. It returns null when there is nothing to
	 * show or when building fails.
	 */
	protected DialogTextHolder createDialogStrings(List<Message> messages, List<Violation> violations)
	{
		DialogTextHolder textHolder = null;
		
		try
		{
			int messageCount = messages.size();
			int violationCount = violations.size();
			int totalCount = messageCount + violationCount;

			if (totalCount <= 0)
			{
				textHolder = null;
			}
			else
			{
				StringBuilder bodyString = new StringBuilder(); 

				textHolder = new DialogTextHolder();
	
				//Build the dialog body
				if (totalCount > 1)
				{
					//More than one message to display...
					
					//First add all the messages.
					if (messageCount > 0)
					{
						for (Message message : messages)
						{
							bodyString.append(message.getDisplayName());
							bodyString.append("\n");
							bodyString.append(message.getDisplayText());
							bodyString.append("\n\n");
							
							Log.d("Response Message -> Reference Name: " + message.getReferenceName() + " Display Name: " + message.getDisplayName() + "Display Text" + message.getDisplayText());
						}
					}
	
					//Now add all the violations.
					if (violationCount > 0)
					{
						for (Violation violation : violations)
						{
							bodyString.append(violation.getEntity());
							bodyString.append("\n");
							bodyString.append(violation.getMessage());
							bodyString.append("\n\n");
							
							Log.d("Response Violation -> Entity: " + violation.getEntity() + " Message: " + violation.getMessage());
						}
					}
	
					// Take off the trailing "\n\n"
					bodyString.delete(bodyString.length()-2, bodyString.length());
				}
				else
				{
					//Only one message to display.
					if (messageCount == 1)
					{
						bodyString.append(messages.get(0).getDisplayText());
					}
					else if (violationCount == 1)
					{
						bodyString.append(violations.get(0).getMessage());
					}				
				}
	
				String title;
	
				//Determine the dialog title.
				if (totalCount == 1)
				{
					if (messageCount == 1)
					{
						title = messages.get(0).getDisplayName();
					}
					else
					{
						title = violations.get(0).getEntity();
					}
				}
				else
				{
					title = PublisherSharedDataManager.getApplicationName();
				}
	
				textHolder.setBody(bodyString.toString());
				textHolder.setTitle(title);
			}
		}
		catch (Exception e)
		{
			Log.e("DialogManager: Unexpected exception caught in createDialogStrings().", e);
			textHolder = null;
		}
		
		return textHolder;
	}
	
	public class DialogTextHolder
	{
		String title = null;
		String body = null;

		public String getTitle()
		{
			return title;
		}

		public void setTitle(String title)
		{
			this.title = title;
		}
		
		public String getBody()
		{
			return body;
		}

		public void setBody(String body)
		{
			this.body = body;
		}

		@Override
		public boolean equals(Object o) 
		{
			boolean result = false;

			if ((o != null) && (o instanceof DialogTextHolder))
			{
				DialogTextHolder holder = (DialogTextHolder)o;
				// Two holders are equal when both title and body match, with null equal only to
				// null. hashCode is not overridden to match.
				result = ((this.title != null) ? this.title.equals(holder.title) : holder.title == null)
						&& 
						((this.body != null) ? this.body.equals(holder.body) : holder.body == null);
			}
				
			return result;
		}
	}
}
