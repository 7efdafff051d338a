package com.w3i.offerwall.communication;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.common.Log;
import com.w3i.common.OnRequestCompletedListener;
import com.w3i.common.OnTaskCompletedListener;
import com.w3i.common.Response;
import com.w3i.offerwall.Constants;
import com.w3i.offerwall.W3iListener;
import com.w3i.offerwall.business.Balance;
import com.w3i.offerwall.business.CTAOffer;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.business.RedeemDeviceBalanceResponseData;
import com.w3i.offerwall.communication.requests.ActionTakenRequest;
import com.w3i.offerwall.communication.requests.CTAOfferClickRequest;
import com.w3i.offerwall.communication.requests.CreateSessionRequest;
import com.w3i.offerwall.communication.requests.EndSessionRequest;
import com.w3i.offerwall.communication.requests.GetCTAOffersRequest;
import com.w3i.offerwall.communication.requests.GetDeviceBalanceRequest;
import com.w3i.offerwall.communication.requests.GetFeaturedOfferRequest;
import com.w3i.offerwall.communication.requests.GetHistoryRequest;
import com.w3i.offerwall.communication.requests.GetQualifiedOffersRequest;
import com.w3i.offerwall.communication.requests.RedeemCurrencyRequest;
import com.w3i.offerwall.communication.requests.SaveOfferClickRequest;
import com.w3i.offerwall.enums.W3iSDKResult;
import com.w3i.offerwall.interfaces.IServerRequestManager;
import com.w3i.offerwall.interfaces.IServerResponseHandler;
import com.w3i.offerwall.listeners.OnGetCTAOffersCompletedListener;
import com.w3i.offerwall.listeners.ProcessCompleteListener;
import com.w3i.offerwall.listeners.ResponseListener;
import com.w3i.offerwall.maap.MAAPFeaturedOfferRequest;
import com.w3i.offerwall.maap.MAAPSaveOfferClickRequest;
import com.w3i.offerwall.manager.HistoryDownloadParams;
import com.w3i.offerwall.manager.HistoryManager;
import com.w3i.offerwall.manager.JsonParserFactory;
import com.w3i.offerwall.manager.OfferClickManager;
import com.w3i.offerwall.manager.OfferDownloadParams;
import com.w3i.offerwall.manager.PublisherSharedDataManager;
import com.w3i.offerwall.manager.SDKResultManager;
import com.w3i.offerwall.manager.SharedPreferenceManager;

import java.util.List;

/**
 * Coordinates the activity for the AsyncTaskManager and the ServerResponseHandler. Calling the
 * public methods will add the requests to the AsyncTaskManager to be executed, and their
 * responses are processed by the ServerResponseHandler.
 * 
 * Errors and completions are forwarded to individual modules so that they will define the action to
 * be taken.
 * 
 */
public class ServerRequestManager implements IServerRequestManager

{

	/**
	 * Auxiliary fields
	 */
	private static final int MSG_END_SESSION = 1000;
	/**
	 * This is the wait in milliseconds before a non-immediate EndSession is sent. A createSession
	 * call within this window cancels it.
	 */
	private static final long END_SESSION_DELAY = 2000;
	/**
	 * This handler is created on the thread that loads the class, and delayed EndSession messages
	 * run on that thread's looper. It is static, so a queued message reaches whichever manager
	 * instance is current when it fires.
	 */
	private static final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				switch (msg.what)
				{
				case MSG_END_SESSION:

					if (msg.obj instanceof EndSessionRequest)
					{
						Log.d("ServerRequestManager: Executing EndSession");
						// This dereferences the static instance. The instance is only cleared in
						// release() when no EndSession message is pending, or inside
						// handleEndSession itself, so a pending message always finds an instance.
						instance.handleEndSession((EndSessionRequest) msg.obj);
					}
					break;
				}
			}
			catch (Exception e)
			{
				Log.e("ServerRequestManager: Unexpected exception while ending session");
				e.printStackTrace();
			}
		}
	};

	/**
	 * ********** End auxiliary fields
	 */

	protected void handleEndSession(EndSessionRequest request)
	{
		if (request != null)
		{
			AsyncTaskManager.getInstance().executeImmediate(request);
		}
		// Teardown is deferred to this point when release() ran while an EndSession was waiting in
		// the handler. Releasing the network and task managers only after the EndSession is handed
		// over lets the session close before the connections go away.
		if (released)
		{
			NetworkConnectionManager.release();
			AsyncTaskManager.getInstance().release(false);
			// Clearing the singleton means the next getInstance() builds a new manager with a
			// fresh response handler and released reset to false.
			instance = null;
		}
	}

	private static ServerRequestManager instance = null;

	/**
	 * Prevent the class from being directly instantiated. Get an instance using getInstance()
	 */
	protected ServerRequestManager()
	{
		// Each manager owns its own ServerResponseHandler, and every request listener created by
		// this instance routes its response through it.
		responseHandler = new ServerResponseHandler();
	}

	/**
	 * getInstance is synchronized, but release() and handleEndSession clear the instance without
	 * that lock, so they are expected to run on the handler's thread.
	 */
	public static synchronized ServerRequestManager getInstance()
	{

		if (instance == null)
		{
			instance = new ServerRequestManager();
		}

		return instance;
	}

	private static boolean deviceBalanceExecuting = false;

	private OnTaskCompletedListener endSessionListener = null;
	private IServerResponseHandler responseHandler = null;
	private boolean released = false;

	/**
	 * Executes a CreateSessionRequest to the server. If the Listener is not null, then after
	 * processing the response from the server, it will run its onTaskCompleted() method. If
	 * executing the request fails and errorTypeId is not null, errorResult is sent for the
	 * errorTypeId passed
	 * 
	 * @param listener
	 *            Listener that will be executed when the response from the server is fully
	 *            processed
	 * @param errorResult
	 *            The W3iSDKResult to be used in case of errors
	 * @param errorTypeId
	 *            The id of the actionType in case of errors
	 */
	@Override
	public void createSession(final OnTaskCompletedListener listener, final W3iSDKResult errorResult, final Integer errorTypeId)
	{
		try
		{
			// Any EndSession still waiting in the handler is dropped, so opening a session within
			// END_SESSION_DELAY of a non-immediate endSession() cancels that end. For example,
			// leaving and re-entering the app within 2000 ms keeps the session open.
			handler.removeMessages(MSG_END_SESSION);
			CreateSessionRequest request = new CreateSessionRequest();
			request.setListener(new OnRequestCompletedListener()
			{
				@Override
				public void requestCompleted(boolean succeded, Response response)
				{
					// The result stays null unless the request succeeded and its response was
					// handled without an exception. The listener is called in every case, with
					// null signalling failure.
					String result = null;
					if (succeded)
					{
						try
						{
							result = response.getResponse();
							responseHandler.handleCreateSession(response);
						}
						catch (Exception e)
						{
							result = null;
							Log.d("ServerRequestManager: Unexpected exception caught while finalizing CreateSession request.", e);
						}
					}
					if (listener != null)
					{
						listener.onTaskCompleted(result);
					}
				}
			});

			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (Exception e)
		{
			Log.d("ServerRequestManager: Unexpected exception caught while executing CreateSession request.", e);
			// A synchronous failure is reported to SDKResultManager only when the caller supplied
			// an error type id. The no-argument overloads therefore fail silently.
			if (errorTypeId != null)
			{
				SDKResultManager.sendResult(errorResult, errorTypeId);
			}
		}
	}

	/**
	 * Executes a CreateSessionRequest to the server without a listener.
	 */
	@Override
	public void createSession()
	{
		// Passing all nulls means no listener runs and no SDK result is sent if queuing the
		// request fails.
		createSession(null, null, null);
	}

	/**
	 * Executes a CreateSessionRequest to the server. If executing the request fails and errorTypeId
	 * is not null, errorResult is sent for the errorTypeId passed
	 * 
	 * @param errorResult
	 *            The W3iSDKResult to be used in case of errors
	 * @param errorTypeId
	 *            The id of the actionType in case of errors
	 */
	@Override
	public void createSession(W3iSDKResult errorResult, Integer errorTypeId)
	{
		createSession(null, errorResult, errorTypeId);
	}

	/**
	 * 
	 * @param context
	 *            Context passed to the response handler
	 * @param offerDownloadParams
	 *            The GetOffers Request Parameters.
	 * @param listener
	 *            An optional listener - will be executed at the end of the method when response
	 *            handling has ended.
	 */

	@Override
	public void getQualifiedOffers(final Context context, OfferDownloadParams offerDownloadParams, final ProcessCompleteListener listener)
	{
		try
		{
			GetQualifiedOffersRequest request = new GetQualifiedOffersRequest();
			request.setDownloadParams(offerDownloadParams);
			request.setListener(new OnRequestCompletedListener()
			{
				@Override
				public void requestCompleted(boolean succeded, Response response)
				{
					if (succeded)
					{
						try
						{
							responseHandler.handleGetQualifiedOffers(response, context);
							if (listener != null)
							{
								listener.onSuccess();
							}

							// The return skips the onFailure call below, so each request produces
							// exactly one of onSuccess or onFailure. An exception thrown inside
							// the handler falls through to onFailure.
							return;
						}
						catch (Exception e)
						{
							Log.d("ServerRequestManager: Unexpected exception caught while finalizing GetQualifiedOffers request.");
							e.printStackTrace();
						}
					}
					if (listener != null)
					{
						listener.onFailure();
					}
				}
			});

			// createSession() is queued before the request. Both go through the same
			// AsyncTaskManager, and the session request is submitted first.
			createSession();
			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (Exception e)
		{
			Log.d("ServerRequestManager: Unexpected exception caught while executing GetQualifiedOffers request.");
			e.printStackTrace();
		}
	}

	/**
	 * Requests the Server for a featured offer, and does the appropriate action according to the
	 * Publisher Shared Data Manager Featured Offer Type.
	 * 
	 * @param context
	 *            Context needed to work Network Connections, must be an Activity context.
	 * @param listener
	 *            An optional Listener - will be executed at the end of the method when response
	 *            handling has ended.
	 **/
	@Override
	public void getFeaturedOffer(final Context context, final OnTaskCompletedListener listener)
	{
		// The error type reported on failure follows the configured featured-offer type. Type 1
		// maps to the interstitial type, and every other value, including unknown ones, maps to
		// the alert type.
		int featuredOfferType = PublisherSharedDataManager.getFeaturedOfferType();

		final int errorTypeId;

		// Type 1 is the interstitial featured offer, anything else is treated as an alert
		switch (featuredOfferType)
		{
		case Constants.FEATURED_OFFER_TYPE_INTERSTITIAL:
			errorTypeId = W3iSDKResult.TYPE_INCENTED_FEATURED_INTERSTITIAL;
			break;

		default:
			errorTypeId = W3iSDKResult.TYPE_INCENTED_FEATURED_ALERT;
			break;
		}

		try
		{
			GetFeaturedOfferRequest request = new GetFeaturedOfferRequest();

			request.setListener(new OnRequestCompletedListener()
			{
				@Override
				public void requestCompleted(boolean succeded, Response response)
				{

					// The alert listener is read when the response arrives and not when the
					// request is made, so it is the listener configured at completion time that is
					// told of a failure.
					ResponseListener adListener = PublisherSharedDataManager.getFeaturedAlertListener();

					if (succeded)
					{
						try
						{
							responseHandler.handleGetFeaturedOffer(response, context);
							if (listener != null)
							{
								listener.onTaskCompleted(response.getResponse());
							}

							// The early return keeps the failure reporting below from also running
							// after a successful response has been handled.
							return;
						}
						catch (Exception e)
						{
							Log.e("ServerRequestManager: Unexpected exception caught while finalizing GetFeaturedOffer request.", e);
						}
					}
					SDKResultManager.actionFailed(errorTypeId);
					if (listener != null)
					{
						listener.onTaskCompleted(null);
					}
					if (adListener != null)
					{
						adListener.onComplete(false);
					}
				}
			});

			// If creating the session throws, ACTION_FAILED is sent for the same error type that a
			// failed featured-offer request reports.
			createSession(W3iSDKResult.ACTION_FAILED, errorTypeId);
			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (Exception e)
		{
			Log.d("ServerRequestManager: Unexpected exception caught while executing GetFeaturedOffer request.", e);
			SDKResultManager.actionFailed(errorTypeId);
		}
	}

	/**
	 * Requests the Server for a featured offer, and does the appropriate action according to the
	 * Publisher Shared Data Manager Featured Offer Type.
	 * 
	 * @param context
	 *            Context needed to work Network Connections, must be an Activity context.
	 **/
	@Override
	public void getFeaturedOffer(final Context context)
	{
		getFeaturedOffer(context, null);
	}

	public void getFeaturedOfferBanner()
	{
		getFeaturedOfferBanner(null);
	}

	/**
	 * Requests the Server for a banner offer. If a listener is set, its onTaskCompleted() method
	 * will be executed once the response has been handled.
	 */
	public void getFeaturedOfferBanner(final OnTaskCompletedListener listener)
	{

		try
		{
			GetFeaturedOfferRequest request = new GetFeaturedOfferRequest();

			request.setListener(new OnRequestCompletedListener()
			{
				@Override
				public void requestCompleted(boolean succeded, Response response)
				{
					if (succeded)
					{
						try
						{
							responseHandler.handleGetFeaturedOfferBanner(response);
							if (listener != null)
							{
								listener.onTaskCompleted(response.getResponse());
							}

							return;
						}
						catch (Exception e)
						{
							Log.e("ServerRequestManager: Unexpected exception caught while finalizing GetFeaturedOfferBanner request.", e);
						}
					}
					// This is reached both when the request fails and when handling the response
					// throws. In either case the banner type is reported as failed and the
					// listener receives null.
					SDKResultManager.actionFailed(W3iSDKResult.TYPE_INCENTED_BANNER);
					if (listener != null)
					{
						listener.onTaskCompleted(null);
					}
				}

			});

			createSession(W3iSDKResult.ACTION_FAILED, W3iSDKResult.TYPE_INCENTED_BANNER);
			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (Exception e)
		{
			Log.e("ServerRequestManager: Unexpected exception caught while executing GetFeaturedOfferBanner request.", e);
			SDKResultManager.actionFailed(W3iSDKResult.TYPE_INCENTED_BANNER);
		}
	}

	/**
	 * Saves an offer click and passes the response to the response handler.
	 * 
	 * @param context
	 *            Context needed to work Network Connections, must be an Activity context.
	 * @param offer
	 *            The OfferBasic object which has all the data for the offer to be clicked
	 * @param actionType
	 *            The id of the actionType to complete
	 * @param listener
	 *            An optional Listener - will be executed at the end of the method when response
	 *            handling has ended.
	 **/
	@Override
	public void saveOfferClick(final Context context, final OfferBasic offer, final Integer actionType, final OnTaskCompletedListener listener)
	{
		try
		{
			SaveOfferClickRequest request = new SaveOfferClickRequest();
			request.setOffer(offer);
			request.setListener(new OnRequestCompletedListener()
			{
				@Override
				public void requestCompleted(boolean succeded, Response response)
				{
					// A null response is handled like a failed request, because the handler and
					// getResponse() need a response to work with.
					if (succeded && response != null)
					{
						try
						{
							responseHandler.handleSaveOfferClick(context, response, offer, actionType);
							if (listener != null)
							{
								listener.onTaskCompleted(response.getResponse());
							}
							return;
						}
						catch (Exception e)
						{
							Log.d("ServerRequestManager: Unexpected exception caught while finalizing SaveOfferClick request.");
							e.printStackTrace();
						}
					}
					// A failed or unhandled click still reports ACTION_COMPLETE for the action
					// type, matching the result passed to createSession, and allows clicks again.
					SDKResultManager.actionComplete(actionType);
					OfferClickManager.enableClick();
					if (listener != null)
					{
						listener.onTaskCompleted(null);
					}
				}
			});
			// A session failure is reported as ACTION_COMPLETE, the same result a failed click
			// reports.
			createSession(W3iSDKResult.ACTION_COMPLETE, actionType);
			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (Exception e)
		{
			Log.d("ServerRequestManager: Unexpected exception caught while executing SaveOfferClick request.", e);
			SDKResultManager.actionComplete(actionType);
		}
	}

	/**
	 * Saves an offer click and passes the response to the response handler.
	 * 
	 * @param context
	 *            Context needed to work Network Connections, must be an Activity context.
	 * @param offer
	 *            The OfferBasic object which has all the data for the offer to be clicked
	 * @param actionType
	 *            The id of the actionType to complete
	 **/
	@Override
	public void saveOfferClick(final Context context, final OfferBasic offer, final Integer actionType)
	{
		saveOfferClick(context, offer, actionType, null);
	}

	/**
	 * Launches a request to notify the given URL, which is the ActionTaken URL of an offer.
	 * 
	 * @param actionUrl
	 *            The url to notify to the server
	 * @param context
	 *            Context passed to the response handler.
	 * @param listener
	 *            An optional Listener - will be executed at the end of the method when response
	 *            handling has ended.
	 * */
	@Override
	public void actionTaken(final String actionUrl, final Context context, final OnTaskCompletedListener listener)
	{
		try
		{
			ActionTakenRequest request = new ActionTakenRequest();
			request.setUrl(actionUrl);
			request.setListener(new OnRequestCompletedListener()
			{
				@Override
				public void requestCompleted(boolean succeded, Response response)
				{
					try
					{
						if (succeded)
						{
							responseHandler.handleActionTaken(response, context);
							if (listener != null)
							{
								// On success the listener always receives a non-null string, an
								// empty one when the server sent no body. That lets callers tell
								// success apart from failure, which passes null.
								listener.onTaskCompleted((response != null && response.getResponse() != null) ? response.getResponse() : "");
							}
						}
						else if (listener != null)
						{
							listener.onTaskCompleted(null);
						}
					}
					catch (Exception e)
					{
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing ActionTaken request.", e);
					}
				}
			});
			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (Exception e)
		{
			Log.d("ServerRequestManager: Unexpected exception caught while executing ActionTaken request.", e);
		}
	}

	/**
	 * Launches a request to notify the given URL, which is the ActionTaken URL of an offer.
	 * 
	 * @param actionUrl
	 *            The url to notify to the server
	 * @param context
	 *            Context passed to the response handler.
	 * */
	@Override
	public void actionTaken(final String actionUrl, final Context context)
	{
		actionTaken(actionUrl, context, null);
	}

	/**
	 * Executes the EndSession request in order to notify the server that the device is leaving the
	 * client application.
	 */
	@Override
	public void endSession()
	{
		endSession(null, false);
	}

	/**
	 * Executes the EndSession request in order to notify the server that the device is leaving the
	 * client application.
	 * 
	 * @param listener
	 *            An optional Listener - will be executed at the end of the method when response
	 *            handling has ended.
	 * @param immediate
	 *            true to execute the End Session request immediately, false to launch it after a
	 *            short delay
	 */
	@Override
	public void endSession(OnTaskCompletedListener listener, boolean immediate)
	{
		try
		{
			// Only one EndSession listener is held at a time. A second endSession() call before
			// the first completes overwrites it, and the first caller's listener is then never
			// notified.
			endSessionListener = listener;

			EndSessionRequest request = new EndSessionRequest();
			request.setListener(new OnRequestCompletedListener()
			{
				@Override
				public void requestCompleted(boolean succeded, Response response)
				{
					String result = null;
					if (succeded)
					{
						try
						{
							responseHandler.handleEndSession(response);
							result = response.getResponse();
						}
						catch (Exception e)
						{
							Log.d("ServerRequestManager: Unexpected exception caught while finalizing EndSession request.");
							e.printStackTrace();
						}
					}

					if (endSessionListener != null)
					{
						endSessionListener.onTaskCompleted(result);
					}
					// The listener is cleared after a single notification, so a later EndSession
					// completion does not call it again.
					endSessionListener = null;
				}
			});

			// The request body is generated here, at call time, and not when the handler fires.
			// The delayed message then carries data captured before the delay, even if state
			// changes in the meantime.
			request.preGenerateRequest();

			if (immediate)
			{
				handleEndSession(request);
			}
			else
			{
				// Only one delayed EndSession is ever pending. Each new call replaces the earlier
				// queued one and restarts the 2000 ms wait.
				handler.removeMessages(MSG_END_SESSION);
				Message msg = handler.obtainMessage(MSG_END_SESSION);
				msg.what = MSG_END_SESSION;
				msg.obj = request;
				handler.sendMessageDelayed(msg, END_SESSION_DELAY);
			}

		}
		catch (Exception e)
		{
			Log.d("ServerRequestManager: Unexpected exception caught while executing EndSession request.");
			e.printStackTrace();
		}
	}

	/**
	 * Executes a request against the server in order to get a Device Balance for the current
	 * Publisher. After a successful response, it is passed to the response handler.
	 * 
	 * @param context
	 *            Context needed to work Network Connections, must be an Activity context.
	 * @param currencyListener
	 *            The W3iListener passed to the response handler.
	 * @param listener
	 *            An optional Listener - will be executed at the end of the method when response
	 *            handling has ended.
	 * @param showResultMessages
	 *            true if the user has to be notified about the results of the request, false
	 *            otherwise.
	 */

	@Override
	public void getDeviceBalance(final Context context, final W3iListener currencyListener, final OnTaskCompletedListener listener, final boolean showResultMessages)
	{
		try
		{
			// This static flag permits only one device-balance flow at a time. A call made while
			// the flag is set returns silently, without invoking the listener or reporting a
			// result.
			if (!deviceBalanceExecuting)
			{
				deviceBalanceExecuting = true;
				
				GetDeviceBalanceRequest request = new GetDeviceBalanceRequest();
				request.setListener(new OnRequestCompletedListener()
				{
					@Override
					public void requestCompleted(boolean succeded, Response response)
					{
						try
						{
							if (succeded)
							{
								deviceBalanceExecuting = responseHandler.handleGetDeviceBalance(response, context, currencyListener, showResultMessages);

								if (listener != null)
								{
									listener.onTaskCompleted(response.getResponse());
								}
								return;
							}
						}
						catch (Exception e)
						{
							Log.d("ServerRequestManager: Unexpected exception caught while finalizing GetDeviceBalance request.", e);
						}

						SDKResultManager.actionFailed(W3iSDKResult.TYPE_CURRENCY_DIALOG);
						if (listener != null)
						{
							listener.onTaskCompleted(null);
						}
						// On success the flag stays set only while the redeem the handler started
						// runs; that redeem clears it.
						deviceBalanceExecuting = false;
					}
				});
				createSession(W3iSDKResult.ACTION_FAILED, W3iSDKResult.TYPE_CURRENCY_DIALOG);
				AsyncTaskManager.getInstance().executeRequest(request);
			}
		}
		catch (Exception e)
		{
			Log.d("ServerRequestManager: Unexpected exception caught while executing GetDeviceBalance request.", e);
			SDKResultManager.actionFailed(W3iSDKResult.TYPE_CURRENCY_DIALOG);
		}
	}

	/**
	 * Executes a request against the server in order to get a Device Balance for the current
	 * Publisher. If balances are available, the response is stored in the SharedPreferenceManager
	 * and the balance is redeemed.
	 * 
	 * @param context
	 *            Context needed to work Network Connections, must be an Activity context.
	 * @param listener
	 *            The ResponseListener which will be executed after completion
	 */

	
	public void getDeviceBalanceAndCache(final Context context, final ResponseListener listener)
	{
		try
		{
			if (!deviceBalanceExecuting)
			{
				// The flag is shared with getDeviceBalance and stays set through the redeem step
				// that a non-empty balance list triggers. redeemCurrencyAndCache clears it when
				// its response arrives.
				deviceBalanceExecuting = true;
				GetDeviceBalanceRequest request = new GetDeviceBalanceRequest();
				request.setListener(new OnRequestCompletedListener()
				{
					@Override
					public void requestCompleted(boolean succeded, Response response)
					{
						// This is false on every path that reaches the listener here. True is
						// reported only through redeemCurrencyAndCache.
						boolean devBalanceAvailable = false;
						try
						{
							if (succeded)
							{
								GetDeviceBalanceResponseData devBalance = JsonParserFactory.getAvailableDeviceBalance(response.getResponse());

								if (devBalance != null)
								{
									List<Balance> balances = devBalance.getBalances();
									// A parsed response with a null or empty balance list is
									// treated the same as a failed request. Nothing is stored and
									// the listener receives false.
									if (balances != null && balances.size() > 0)
									{
										new SharedPreferenceManager(context).storeBalances(response.getResponse());
										// The chained redeem does not call createSession, because
										// the balance request has just opened one.
										ServerRequestManager.getInstance().redeemCurrencyAndCache(context, devBalance, listener);
										return;
									}
								}
								devBalanceAvailable = false;
							}
						}
						catch (Exception e)
						{
							Log.d("ServerRequestManager: Unexpected exception caught while finalizing GetDeviceBalance request.", e);
						}

						// On every path that reaches this point the flag is reset before the
						// listener runs, so the listener may start a new balance request.
						deviceBalanceExecuting = false;
						if (listener != null)
						{
							listener.onComplete(devBalanceAvailable);
						}

						SDKResultManager.actionFailed(W3iSDKResult.TYPE_CURRENCY_DIALOG);
					}
				});
				createSession(W3iSDKResult.ACTION_FAILED, W3iSDKResult.TYPE_CURRENCY_DIALOG);
				AsyncTaskManager.getInstance().executeRequest(request);
			}
		}
		catch (Exception e)
		{
			Log.d("ServerRequestManager: Unexpected exception caught while executing GetDeviceBalance request.", e);
			SDKResultManager.actionFailed(W3iSDKResult.TYPE_CURRENCY_DIALOG);
		}
	}

	
	/**
	 * Executes a request against the server in order to redeem the available device balance for the
	 * current Publisher. After a successful response, it is stored in the SharedPreferenceManager.
	 * 
	 * @param context
	 *            Context needed to work Network Connections, must be an Activity context.
	 * @param deviceBalance
	 *            The previously parsed Device Balance Response which contains all the data needed
	 *            to redeem the balance.
	 * @param listener
	 *            The ResponseListener which will be executed after completion
	 */
	public void redeemCurrencyAndCache(final Context context, final GetDeviceBalanceResponseData deviceBalance, final ResponseListener listener)
	{
		try
		{
			RedeemCurrencyRequest request = new RedeemCurrencyRequest();
			request.setDeviceBalance(deviceBalance);
			request.setListener(new OnRequestCompletedListener()
			{
				@Override
				public void requestCompleted(boolean succeded, Response response)
				{
					// The flag is reset first, before parsing. Even a malformed redeem response
					// frees the device-balance flow for the next call.
					deviceBalanceExecuting = false;
					boolean devBalanceRedeemed = false;
					try
					{
						if (succeded)
						{
							RedeemDeviceBalanceResponseData redeemDevBalance = JsonParserFactory.getRedeemDeviceBalance(response.getResponse());

							// Only a response that parses into redeem data is cached and reported
							// as redeemed. A null parse leaves devBalanceRedeemed false.
							if (redeemDevBalance != null)
							{
								new SharedPreferenceManager(context).storeRedeemBalance(response.getResponse());
								devBalanceRedeemed = true;
								SDKResultManager.actionComplete(W3iSDKResult.TYPE_CURRENCY_DIALOG);
							}
						}
					}
					catch (Exception e)
					{
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing RedeemCurrency request.");
						e.printStackTrace();
					}

					// A redeem that was not cached is reported as failed.
					if (!devBalanceRedeemed)
					{
						SDKResultManager.actionFailed(W3iSDKResult.TYPE_CURRENCY_DIALOG);
					}

					if (listener != null)
					{
						listener.onComplete(devBalanceRedeemed);
					}
				}
			});
			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (Exception e)
		{
			Log.d("ServerRequestManager: Unexpected exception caught while executing RedeemCurrency request.");
			e.printStackTrace();
			SDKResultManager.actionFailed(W3iSDKResult.TYPE_CURRENCY_DIALOG);
		}
	}
	
	
	/**
	 * Executes a request against the server in order to get a Device Balance for the current
	 * Publisher. After a successful response, it is passed to the response handler.
	 * 
	 * @param context
	 *            Context needed to work Network Connections, must be an Activity context.
	 * @param currencyListener
	 *            The W3iListener passed to the response handler.
	 * @param showResultMessages
	 *            true if the user has to be notified about the results of the request, false
	 *            otherwise.
	 */
	@Override
	public void getDeviceBalance(final Context context, final W3iListener currencyListener, final boolean showResultMessages)
	{
		getDeviceBalance(context, currencyListener, null, showResultMessages);
	}

	/**
	 * Executes a request against the server in order to redeem the available device balance for the
	 * current Publisher. After a successful response, it is passed to the response handler.
	 * 
	 * @param deviceBalance
	 *            The previously parsed Device Balance Response which contains all the data needed
	 *            to redeem the balance.
	 * @param currencyListener
	 *            The W3iListener passed to the response handler.
	 * @param context
	 *            Context needed to work Network Connections, must be an Activity context.
	 * @param listener
	 *            An optional Listener - will be executed at the end of the method when response
	 *            handling has ended.
	 * @param showResultMessages
	 *            true if the user has to be notified about the results of the request, false
	 *            otherwise.
	 */
	@Override
	public void redeemCurrency(final GetDeviceBalanceResponseData deviceBalance, final W3iListener currencyListener, final Context context,
			final OnTaskCompletedListener listener, final boolean showResultMessages)
	{
		try
		{
			RedeemCurrencyRequest request = new RedeemCurrencyRequest();
			request.setDeviceBalance(deviceBalance);
			request.setListener(new OnRequestCompletedListener()
			{
				@Override
				public void requestCompleted(boolean succeded, Response response)
				{
					if (succeded)
					{
						try
						{
							responseHandler.handleRedeemCurrency(response, context, currencyListener, deviceBalance, showResultMessages);
							if (listener != null)
							{
								listener.onTaskCompleted(response.getResponse());
							}
							// The flag is reset on both the success and the failure paths, so
							// redeemCurrency always ends the device-balance flow begun by
							// getDeviceBalance.
							deviceBalanceExecuting = false;
							return;
						}
						catch (Exception e)
						{
							Log.d("ServerRequestManager: Unexpected exception caught while finalizing RedeemCurrency request.");
							e.printStackTrace();
						}
					}
					SDKResultManager.actionFailed(W3iSDKResult.TYPE_CURRENCY_DIALOG);
					if (listener != null)
					{
						listener.onTaskCompleted(null);
					}
					deviceBalanceExecuting = false;
				}
			});
			createSession(W3iSDKResult.ACTION_FAILED, W3iSDKResult.TYPE_CURRENCY_DIALOG);
			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (Exception e)
		{
			Log.d("ServerRequestManager: Unexpected exception caught while executing RedeemCurrency request.", e);
			SDKResultManager.actionFailed(W3iSDKResult.TYPE_CURRENCY_DIALOG);
		}
	}

	/**
	 * Executes a request against the server in order to redeem the available device balance for the
	 * current Publisher. After a successful response, it is passed to the response handler.
	 * 
	 * @param deviceBalance
	 *            The previously parsed Device Balance Response which contains all the data needed
	 *            to redeem the balance.
	 * @param currencyListener
	 *            The W3iListener passed to the response handler.
	 * @param context
	 *            Context needed to work Network Connections, must be an Activity context.
	 * @param showResultMessages
	 *            true if the user has to be notified about the results of the request, false
	 *            otherwise.
	 */
	@Override
	public void redeemCurrency(final GetDeviceBalanceResponseData deviceBalance, final W3iListener currencyListener, final Context context,
			final boolean showResultMessages)
	{
		redeemCurrency(deviceBalance, currencyListener, context, null, showResultMessages);
	}

	/**
	 * Gets the History for the currently loaded publisher from the server, using the download
	 * parameters of the HistoryManager.
	 * 
	 * @param context
	 *            Context needed to work Network Connections, must be an Activity context.
	 * @param listener
	 *            An optional Listener - will be executed at the end of the method when response
	 *            handling has ended.
	 **/
	@Override
	public void getHistory(final Context context, final OnTaskCompletedListener listener)
	{
		try
		{

			GetHistoryRequest request = new GetHistoryRequest();
			HistoryDownloadParams params = HistoryManager.getInstance().getDownloadParams();
			request.setParams(params);
			request.setListener(new OnRequestCompletedListener()
			{
				@Override
				public void requestCompleted(boolean succeded, Response response)
				{
					if (succeded)
					{
						try
						{
							responseHandler.handleGetHistory(response);
							if (listener != null)
							{
								listener.onTaskCompleted(response.getResponse());
							}
							return;
						}
						catch (Exception e)
						{
							Log.d("ServerRequestManager: Unexpected exception caught while finalizing GetHistory request.");
							e.printStackTrace();
						}
					}
					if (listener != null)
					{
						listener.onTaskCompleted(null);
					}
				}
			});

			createSession();
			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (Exception e)
		{
			Log.d("ServerRequestManager: Unexpected exception caught while executing GetHistory request.");
			e.printStackTrace();
		}
	}

	/**
	 * Gets the CTA offers from the server
	 * 
	 * @param offerId
	 *            The id of the currently selected offer
	 * @param listener
	 *            A listener which will obtain all the information from the call
	 **/
	public void getCTAOffers(final long offerId, final OnGetCTAOffersCompletedListener listener)
	{
		try
		{
			GetCTAOffersRequest request = new GetCTAOffersRequest();
			request.setOfferId(offerId);
			request.setListener(new OnRequestCompletedListener()
			{
				@Override
				public void requestCompleted(boolean succeded, Response response)
				{
					if (succeded)
					{
						try
						{
							// On success the response handler is responsible for notifying the
							// listener. This method calls it only with false and null on failure.
							responseHandler.handleGetCTAOffers(response, listener);
							return;
						}
						catch (Exception e)
						{
							Log.d("ServerRequestManager.getCTAOffers: Unexpected exception caught in getCTAOffers() OnRequestCompletedListener.", e);
						}
					}
					if (listener != null)
					{
						listener.onCompletion(false, null);
					}
				}
			});

			createSession();
			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (Exception e)
		{
			Log.d("ServerRequestManager: Unexpected exception caught in getCTAOffers().", e);
		}
	}

	/**
	 * Click the CTA offer
	 **/
	public void ctaOfferClick(final CTAOffer ctaOffer, final OnTaskCompletedListener listener)
	{

		try
		{
			CTAOfferClickRequest request = new CTAOfferClickRequest();

			request.setCTAOffer(ctaOffer);

			request.setListener(new OnRequestCompletedListener()
			{

				@Override
				public void requestCompleted(boolean succeded, Response response)
				{
					String result = null;

					if (succeded)
					{

						try
						{
							// The listener is given to the handler and is also called below, so on
							// success it may hear from both.
							responseHandler.handleCTAOfferClick(response, listener);
							result = response.getResponse();
						}
						catch (Exception e)
						{
							Log.e("ServerRequestManager: Exception caught in ctaOfferClick listener", e);

						}
					}
					// The listener runs on every completion, with the raw response on success and
					// null on failure or a handler exception.
					if (listener != null)
					{
						listener.onTaskCompleted(result);
					}
				}

			});

			createSession();

			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (Exception e)
		{
			Log.e("ServerRequestManager: Exception caught in ctaOfferClick", e);
		}

	}

	public void getMAAPFeaturedOffer(Context context)
	{
		// This forwards to the overload whose name is spelled getMAAPFeatuedOffer.
		getMAAPFeatuedOffer(context, null);
	}

	public void getMAAPFeatuedOffer(final Context context, final OnTaskCompletedListener listener)
	{
		try
		{
			MAAPFeaturedOfferRequest request = new MAAPFeaturedOfferRequest();
			request.setListener(new OnRequestCompletedListener()
			{

				@Override
				public void requestCompleted(boolean succeded, Response response)
				{
					if (succeded)
					{
						try
						{
							responseHandler.handleMAAPFeaturedOfferResponse(context, response);
							String result = response.getResponse();
							if (listener != null)
							{
								listener.onTaskCompleted(result);
							}
							return;
						}
						catch (Exception e)
						{
							Log.e("ServerRequestManager: Exception caught in listener of getMAAPFeaturedOffer", e);
						}
					}
					if (listener != null)
					{
						listener.onTaskCompleted(null);
					}
					// Failure is reported after the listener runs, unlike getFeaturedOffer, which
					// reports it before.
					SDKResultManager.actionFailed(W3iSDKResult.TYPE_NON_INCENTED_FEATURED_ALERT);
				}
			});
			createSession(W3iSDKResult.ACTION_FAILED, W3iSDKResult.TYPE_NON_INCENTED_FEATURED_ALERT);
			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (Exception e)
		{
			Log.e("ServerRequestManager: Exception caught in getMAAPFeaturedOffer", e);
			SDKResultManager.actionFailed(W3iSDKResult.TYPE_NON_INCENTED_FEATURED_ALERT);
		}

	}

	public void maapSaveOfferClick(final Context context, final OfferBasic offer, final Integer actionType)
	{
		maapSaveOfferClick(context, offer, actionType, null);

	}

	public void maapSaveOfferClick(final Context context, final OfferBasic offer, final Integer actionType, final OnTaskCompletedListener listener)
	{
		try
		{
			MAAPSaveOfferClickRequest request = new MAAPSaveOfferClickRequest();
			request.setOffer(offer);
			request.setListener(new OnRequestCompletedListener()
			{
				@Override
				public void requestCompleted(boolean succeded, Response response)
				{
					String result = null;
					if (succeded && response != null)
					{
						try
						{
							responseHandler.handleMAAPSaveOfferClick(context, response, actionType, offer);
							result = response.getResponse();
							if (listener != null)
							{
								listener.onTaskCompleted(result);
							}
							return;
						}
						catch (Exception e)
						{
							Log.d("ServerRequestManager: Unexpected exception caught while finalizing SaveOfferClick request.", e);
						}
					}
					// Like saveOfferClick, a failed MAAP click is still reported as
					// ACTION_COMPLETE for the action type.
					SDKResultManager.actionComplete(actionType);
					if (listener != null)
					{
						// The result is null on this path, because it is assigned only just before
						// the successful return.
						listener.onTaskCompleted(result);
					}
				}
			});
			createSession(W3iSDKResult.ACTION_COMPLETE, actionType);
			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (Exception e)
		{
			Log.d("ServerRequestManager: Unexpected exception caught while executing SaveOfferClick request.", e);
			SDKResultManager.actionComplete(actionType);
		}
	}

	/**
	 * Executes all the tasks that have been previously queued in the AsyncTaskManager
	 **/
	@Override
	public void executePendingRequests()
	{
		// This runs the tasks queued by the methods above. Whether executeRequest runs a task at
		// once or waits for this call depends on AsyncTaskManager.
		AsyncTaskManager.getInstance().executeTasks();
	}

	@Override
	public void release()
	{
		try
		{
			// The flag is set before the branch, so that a delayed EndSession firing later
			// completes the release inside handleEndSession.
			released = true;

			// While a delayed EndSession message is still queued, only pending requests are
			// cancelled and the instance is kept, so that the queued EndSession can still be sent;
			// handleEndSession then sees released and finishes the teardown.
			if (handler.hasMessages(MSG_END_SESSION))
			{
				AsyncTaskManager.cancelRequests();
			}
			else
			{
				AsyncTaskManager.getInstance().release();
				// Dropping the instance here while no EndSession is pending is safe for the
				// handler, since no queued message will need the instance.
				instance = null;
			}
		}
		catch (Exception e)
		{
			Log.d("ServerRequestManager: Unexpected exception caught while releasing the manager.");
			e.printStackTrace();
		}
	}
}
