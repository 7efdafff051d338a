/*
 * Public entry point that stores the context and listener in AdvertiserSharedData, opens the
 * preferences and sets logging, then forwards appWasRun and actionTaken reports to a new
 * AdvertiserRequestManager. Each report is sent only when a network connection is present and the
 * id is not negative. Otherwise, and on any exception, it is only logged, so callers never see an
 * error.
 */
package com.w3i.advertiser;

import android.app.Activity;

import com.w3i.common.Log;

public class W3iConnect {
	
    private enum OperationType {
        APP_WAS_RUN,
        ACTION_TAKEN,
        APP_WAS_RUN_V2
    };
	
	/**
	 * Opens the preferences before storing the application context and listener, so later calls
	 * find both set; a null context is logged but still passed on.
	 */
	public W3iConnect(Activity context, boolean loggingEnabled, W3iAdvertiser listener) {
        if (context == null) {
            Log.d("Context cannot be null in the W3iConnect constructor.");
        }
		
		SharedPreferenceManager.initialize(context);
        AdvertiserSharedData.setContext(context.getApplicationContext());
        AdvertiserSharedData.setListener(listener);
        enableLogging(loggingEnabled);
	}

	public W3iConnect(Activity context, boolean enableLogging) {
		this(context, enableLogging, null);
	}
	
	/**
	 * Passes the current logging state, so the setting is left as it is.
	 */
	public W3iConnect(Activity context) {
		this(context, Log.isLogging(), null);
	}	
	
	private AdvertiserRequestManager createAdvertiser() {
        return new AdvertiserRequestManager();
	}
	
	/**
	 * Replaces the shared listener for all instances and returns this for chaining.
	 */
	public W3iConnect setW3iAdvertiser(W3iAdvertiser listener) {
		AdvertiserSharedData.setListener(listener);
		return this;
	}
	
    private void launchServerOperation(int id, OperationType opType) {
        try {
            if (NetworkConnectionManager.getInstance(AdvertiserSharedData.getContext()).isConnected()) {
                // Zero passes this check: appWasRun(-1) logs an error and sends nothing, while
                // appWasRun(0) is sent.
                if (id >= 0) {
                    switch (opType) {
                        case APP_WAS_RUN:
                        	createAdvertiser().appWasRun(id);
                            Log.i("Application ID: " + id);
                            break;
                        case ACTION_TAKEN:
                        	createAdvertiser().actionTaken(id);
                            Log.i("Action ID: " + id);
                            break;
                        case APP_WAS_RUN_V2:
                            createAdvertiser().appWasRunV2(id);
                            Log.i("Application ID: " + id);
                            break;                       
                        default:
                            break;
                    }

                } else {
                    Log.e("Invalid ApplicationId or ActionId: id must be a positive value. " + id);
                }
            } else {
                Log.i("Internet Connection Status: No Internet Connection.");
            }
        } catch (Exception e) {
            Log.e("Unexpected exception in module appWasRun: " + e);
        }
    }

    public void appWasRun(int appId) {
        Log.d("AppWasRun clicked");
        
        try {
            // Reports are sent as the V2 operation, not APP_WAS_RUN.
            launchServerOperation(appId, OperationType.APP_WAS_RUN_V2);
        } catch (Exception e) {
            Log.e("There was an unexpected error in the AppWasRun operation and was intercepted at the top level.");
        }
    }
    
    public void actionTaken(int actionId) {
    	
    	try {
    		launchServerOperation(actionId, OperationType.ACTION_TAKEN);
    	} catch (Exception e) {
    		Log.e("There was an unexpected error in the ActionTaken operation and was intercepted at the top level.");
    	}
    }
    
    public W3iConnect enableLogging(boolean enabled) {
        // Sets logging on the shared Log, so it affects all logging, not just this object.
        Log.enableLogging(enabled);
        return this;
    }
    
}
