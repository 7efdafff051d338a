package com.belriza.sdk;

import android.content.Context;

import com.belriza.api.ApiClient;
import com.belriza.sdk.ad.VoxelAppDialog;
import com.belriza.sdk.ad.VoxelAppDialogImpl;
import com.belriza.sdk.exceptions.UninitializedException;

/**
 * This is the main class of the Voxel SDK and provides static methods
 * to use the SDK and retrieve/create ad sessions
 *
 */
public class VoxelSDK {

	private static ApiClient apiClient;
	private static Context appContext;
	private static ConnectionMonitor connectionMonitor;
	private static boolean isInitialized = false;
	
	/**
	 * @param context Any valid context object will work
	 * @param token The developer token for the Voxel SDK
	 * @param secretKey The developer secret key for the Voxel SDK
	 */
	public static void initialize(Context context, String token, String secretKey) {
		// Only the first call takes effect; later tokens, keys and contexts are ignored.
		if (!isInitialized) {
			isInitialized = true;
			// Keeps the application context so a short-lived context passed in is not retained.
			appContext = context.getApplicationContext();
			apiClient = new ApiClient();
			apiClient.setToken(token);
			apiClient.setSecretKey(secretKey);
			
			connectionMonitor = new ConnectionMonitor();
			connectionMonitor.startMonitoring(appContext);
		}
	}
	
	/**
	 * This property indicated whether the SDK has been initialized
	 * @return True if initialized and false otherwise
	 * @see initialize
	 */
	public static boolean isInitialized() {
		// This tests apiClient rather than the isInitialized flag; both are set in the same
		// initialize() call.
		return apiClient != null;
	}
	
	/**
	 * Basic test for whether the SDK can make a connection to the Voxel servers
	 * @return True if a connection is possible and false if no connection can be made
	 */
	public static boolean canRunSession() {
		ensureInitialization();
        // Throws UninitializedException before initialize() has been called.
        return connectionMonitor.isConnectable();
    }
	    
	/**
	 * Ensures the Voxel SDK is properly initialized before any calls are made
	 * @throws UninitializedException
	 * @see initialize
	 */
    public static void ensureInitialization() {
		if (!isInitialized()) {
			throw new UninitializedException();
		}
	}
    
    /**
     * Creates a session dialog with the specified campaign
     * @param context Any context object
     * @param campaignId Your campaignId
     * @return A VoxelAppDialog you can use to run the ad campaign session
     */
    public static VoxelAppDialog createSessionDialog(Context context, int campaignId) {
    	VoxelAppConfig appConfig = new VoxelAppConfig();
    	appConfig.setCampaignId(campaignId);
    	return createSessionDialog(context, appConfig);
    }
    
    /**
     * Creates a session dialog with the specified campaign and session configuration
     * @param context Any Context object
     * @param appConfig Specific configuration options for the session
     * @return A VoxelAppDialog you can use to run the ad campaign session
     * @see VoxelAppDialog
     */
    public static VoxelAppDialog createSessionDialog(Context context, VoxelAppConfig appConfig) {
    	// Checked here so an uninitialized SDK fails when the dialog is created, not later during
    	// the session.
    	ensureInitialization();
    	VoxelAppDialogImpl appDialog = new VoxelAppDialogImpl(context);
    	appDialog.setAppConfig(appConfig);
    	return appDialog;
    }

	protected static ApiClient getApiClient() {
		ensureInitialization();
		return apiClient;
	}
	
	/**
	 * Unlike getApiClient, this does not check initialization and returns null before
	 * initialize().
	 */
	protected static ConnectionMonitor getConnectionMonitor() {
		return connectionMonitor;
	}
}
