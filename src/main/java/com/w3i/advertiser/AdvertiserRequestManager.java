package com.w3i.advertiser;

import android.content.Context;

import com.w3i.advertiser.communication.ActionTakenRequest;
import com.w3i.advertiser.communication.AppWasRunV2Request;
import com.w3i.advertiser.communication.AppWasRunV2Response;
import com.w3i.advertiser.communication.AsyncRequestExecuter;
import com.w3i.common.Log;
import com.w3i.common.OnRequestCompletedListener;
import com.w3i.common.Response;

class AdvertiserRequestManager {
	protected AdvertiserRequestManager() {

	}

	/**
	 * Does nothing; the request is sent by appWasRunV2.
	 */
	protected void appWasRun(final int appId) {
	}

	/**
	 * Sends the action asynchronously; the listener always hears true or false once the request
	 * finishes, unless building the request throws.
	 */
	protected void actionTaken(final int actionId) {
		try {
			// Retrieve the HTTP client
			ActionTakenRequest request = new ActionTakenRequest();
			request.setActionId(actionId);
			HttpConnectionManager httpManager = new HttpConnectionManager();
			request.setHttpClient(httpManager.getHttpClient());

			request.setListener(new OnRequestCompletedListener() {
				@Override
				public void requestCompleted(boolean requestSucceeded,
						Response response) {

					W3iAdvertiser advertiserCallback = AdvertiserSharedData
							.getListener();
					if (requestSucceeded) {
						try {
							
							// Success needs the response text to contain the success marker; any
							// other reply is reported as a failure.
							if (response.getResponse() != null
									&& response.getResponse().contains(
											AdvertiserSharedData.ACTION_SUCCESS_RESPONSE_CONTENT)) {
								// Clears the first-run flag only after a confirmed success, and
								// only once an app-run has succeeded (it holds the advertiser
								// session), so an app-run that failed still counts as a first run.
								if (AdvertiserSessionManager.hasAdvertiserSession()) {
									AdvertiserSharedData
											.getContext()
											.getSharedPreferences(
													AdvertiserSharedData.SHARED_PREFS_KEY,
													Context.MODE_PRIVATE)
											.edit()
											.putBoolean(
													AdvertiserSharedData.SHARED_PREFS_IS_FIRST_RUN_KEY,
													false).commit();
								}
	
								if (advertiserCallback != null) {
									advertiserCallback.onActionComplete(true);
								}
								// Returning here stops the failure callback below from also
								// firing.
								return; // Success
							}
						}
						catch ( Exception e) {							
							Log.d("AdvertiserRequestManager: Unexpected exception caught in actionTaken() requestCompleted");
							e.printStackTrace();
						}
					}
					// Request failed, was not successful or threw an exception.
					if (advertiserCallback != null) {
						advertiserCallback.onActionComplete(false);
					}

				}
			});
			new AsyncRequestExecuter(request);	
		} catch (Exception e) {
			Log.d("AdvertiserRequestManager: Unexpected exception caught in actionTaken()");
			e.printStackTrace();
		}

	}
	

	/**
	 * Sends AppWasRun V2 asynchronously, and on success stores the session and device id the
	 * server returns.
	 */
	protected void appWasRunV2(final int appId) {
		// Utility method that wraps the request creation, sending of
		// AppWasRun and handling the response.
		try {
			// Retrieve the HTTP client.
			AppWasRunV2Request request = new AppWasRunV2Request();
			request.setAppId(appId);
			request.generateRequest();
			HttpConnectionManager httpManager = new HttpConnectionManager();
			request.setHttpClient(httpManager.getHttpClient());

			Log.d("AppWasRunV2 request created: " + request.getRequest());
			request.setListener(new OnRequestCompletedListener() {
				@Override
				public void requestCompleted(boolean requestSucceeded,
						Response response) {
					W3iAdvertiser advertiserCallback = AdvertiserSharedData
							.getListener();
					if (requestSucceeded) {
						try {
							// A response of any other type ends up in the ClassCastException
							// handler and is reported as a failure.
							AppWasRunV2Response appWasRunResponse = (AppWasRunV2Response)response;
							if (appWasRunResponse.getResponseObject() != null) {
								// Removing referral params after a successful
								// call.
								ReferralReceiver.removeReferralParams(AdvertiserSharedData
										.getContext());
	
								// Storing the first run boolean after a
								// successful call.
								AdvertiserSharedData
										.getContext()
										.getSharedPreferences(
												AdvertiserSharedData.SHARED_PREFS_KEY,
												Context.MODE_PRIVATE)
										.edit()
										.putBoolean(
												AdvertiserSharedData.SHARED_PREFS_IS_FIRST_RUN_KEY,
												false).commit();
	
								// The listener hears of success before the session and device id
								// are saved.
								if (advertiserCallback != null) {
									advertiserCallback.onActionComplete(true);
								}
								AppWasRunV2ResponseData responseData = appWasRunResponse.getResponseObject();
								if (responseData != null) {
									long advertiserSessionId = responseData.getAdvertiserSessionId();
									AdvertiserSessionManager
											.setAdvertiserSession(advertiserSessionId);
									// A reply without a device id stores none; the success
									// callback has already run.
									Long deviceId = responseData.getDeviceId();
									if (deviceId != null) {
										String deviceIdString = Long.toString(deviceId);
										SharedPreferenceManager spm = new SharedPreferenceManager();
										spm.storeW3iDeviceId(deviceIdString);
									}
								}
								return; // Success
							}
						} catch (ClassCastException e) {
							e.printStackTrace();
							Log.d("The response returned from AppWasRunV2 is not of AppWasRunV2Response type or null");
						}
						catch (Exception e) {
							Log.d("AdvertiserRequestManager: Unexpected exception caught in actionTaken() requestCompleted");
							e.printStackTrace();
						}
					}
					// Request failed, had no response object or threw an exception.
					if (advertiserCallback != null) {
						advertiserCallback.onActionComplete(false);
					}
				}
			});
			new AsyncRequestExecuter(request);
		} catch (Exception e) {
			Log.d("AdvertiserRequestManager: Unexpected exception caught in appWasRunV2()");
			e.printStackTrace();
		}
	}
}
