/*
 * Runs the Cocos2d-x game as its Android activity: the static block loads the native "game"
 * library, and onCreate sets up the Java helpers (billing, Twitter, alerts, device utilities,
 * analytics, Facebook, communication, GCM) before starting the ad and tracking SDKs. Each SDK
 * start-up is skipped once its success flag is stored in the default SharedPreferences, and a flag
 * is stored only when that SDK's calls return without throwing. The lifecycle methods pass
 * start/stop, resume/pause, saved state and activity results on to Flurry, Chartboost, the GCM
 * service, billing and the Facebook session. A static weak reference to the live activity lets the
 * static showTordeTecPopupAd reach the popup ad loaded in onCreate. deployToData copies bundled
 * assets into the app's data directory, and checkFileExistInData looks for them at that same path.
 */
package my.com.daltetra.bingoallstar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.appflood.AppFlood;
import com.appia.sdk.Appia;
import com.tordetec.appsponsorsdk.PopupAd;
import com.chartboost.sdk.Chartboost;
import com.crittercism.app.Crittercism;
import com.facebook.Session;
import com.facebook.Settings;
import com.flurry.android.FlurryAgent;
import com.google.android.gcm.GCMRegistrar;
import com.mobileapptracker.MobileAppTracker;
import com.playhaven.src.common.PHConfig;
import com.playhaven.src.publishersdk.open.PHPublisherOpenRequest;
import com.tapfortap.TapForTap;
import com.tapjoy.TapjoyConnect;
import com.w3i.advertiser.W3iConnect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import my.com.daltetra.bingo.lib.AlertHandler;
import my.com.daltetra.bingo.lib.AlertHelper;
import my.com.daltetra.bingo.lib.CommonHelper;
import my.com.daltetra.bingo.lib.FacebookHandler;
import my.com.daltetra.bingo.lib.SocialMediaHelper;
import my.com.daltetra.xgFramework.communication.CommunicationController;
import my.com.daltetra.xgFramework.ga.GaController;
import my.com.daltetra.xgFramework.gcm.GCMJni;
import my.com.daltetra.xgFramework.iab.XGIabHelper;
import my.com.daltetra.xgFramework.social.FacebookController;
import my.com.daltetra.xgFramework.social.TwitterCpp2Java;
import my.com.daltetra.xgFramework.utils.Log;
import my.com.daltetra.xgFramework.utils.Utils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.quademex.xgdeviceutil.XGDeviceUtilsHelper;

public class MainActivity extends Cocos2dxActivity {

	static {
        // The static block runs when the class is first loaded, before onCreate, so the native
        // library is in place before any helper set up in onCreate can call into it.
        System.loadLibrary("game");
    }
    
	protected static final String TAG = "MainActivity";
	
	private static final String AARKI_CONNECT_SUCCESS_FLAG = "AARKI_CONNECT_SUCCESS_FLAG";
	private static final String AARKI_APP_ID = "";
	private static final String AARKI_APP_SECRET_KEY = "";
	
	private static final String TAPJOY_CONNECT_SUCCESS_FLAG = "TAPJOY_CONNECT_SUCCESS_FLAG";
	private static final String TAPJOY_ID = "YOUR_TAPJOY_APP_ID";
	private static final String TAPJOY_SECRET = "YOUR_TAPJOY_SECRET";
	
	private static final String PLAYHAVEN_CONNECT_SUCCESS_FLAG = "PLAYHAVEN_CONNECT_SUCCESS_FLAG";
	private static final String PLAYHAVEN_TOKEN = "YOUR_PLAYHAVEN_TOKEN";
	private static final String PLAYHAVEN_SECRET = "YOUR_PLAYHAVEN_SECRET";
	
	private static final String SPONSORPAY_CONNECT_SUCCESS_FLAG = "SPONSORPAY_CONNECT_SUCCESS_FLAG";
	private static final String SPONSORPAY_APP_ID = "";
	
	private static final String TAPFORTAP_CONNECT_SUCCESS_FLAG = "TAPFORTAP_CONNECT_SUCCESS_FLAG";
	private static final String TAPFORTAP_API_KEY = "YOUR_TAPFORTAP_API_KEY";
	
    private static final String APPREDEEM_CONNECT_SUCCESS_FLAG = "APPREDEEM_CONNECT_SUCCESS_FLAG";
    
    private static final String W3I_CONNECT_SUCCESS_FLAG = "W3I_CONNECT_SUCCESS_FLAG";
    private static final int W3I_APP_ID = 0; // placeholder for the W3i app id
    
    private static final String APPIA_CONNECT_SUCCESS_FLAG = "APPIA_CONNECT_SUCCESS_FLAG";
    private static final int APPIA_SITE_ID = 0; // placeholder for the Appia site id

    private static final String APPFLOOD_CONNECT_SUCCESS_FLAG = "APPFLOOD_CONNECT_SUCCESS_FLAG";
    private static final String APPFLOOD_APP_KEY = "YOUR_APPFLOOD_APP_KEY";
    private static final String APPFLOOD_SECRET_KEY = "YOUR_APPFLOOD_SECRET_KEY";
    
    private static final String APPLIFT_CONNECT_SUCCESS_FLAG = "APPLIFT_CONNECT_SUCCESS_FLAG";
    private static final String APPLIFT_ADVERTISER_ID = "YOUR_APPLIFT_ADVERTISER_ID";
    private static final String APPLIFT_KEY = "YOUR_APPLIFT_KEY";
    
    private static final String APP_SPONSOR_ZONE_ID = "YOUR_APP_SPONSOR_ZONE_ID";

	private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Not final because initEnvironmentConfig picks its value at run time, which is why onCreate
	 * must call that method before Crittercism.init reads this field.
	 */
	private static String CRITTERCISM_APP_ID;

	private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	private static final String FLURRY_CONNECT_SUCCESS_FLAG = "FLURRY_CONNECT_SUCCESS_FLAG";
	/**
	 * Set in onStart only in the one start that called FlurryAgent.onStartSession, so onStop ends
	 * a session only when this instance began one.
	 */
	private boolean flurryInitialized = false;
	
	private static final String CHARTBOOST_APP_ID = "YOUR_CHARTBOOST_APP_ID";
	private static final String CHARTBOOST_APP_SIGNATURE = "YOUR_CHARTBOOST_APP_SIGNATURE";
	private static final String CHARTBOOST_CONNECT_SUCCESS_FLAG = "CHARTBOOST_CONNECT_SUCCESS_FLAG";
	/**
	 * Stays null unless the Chartboost branch of onCreate ran in this instance;
	 * chartboostInitialized guards every use of it.
	 */
	private Chartboost chartboost;
	private boolean chartboostInitialized = false;
	
	/**
	 * Static so that the UI-thread runnable in showTordeTecPopupAdHelper can reach it; each
	 * onCreate replaces it with a freshly loaded ad.
	 */
	private static PopupAd tordeTecPopupAd = null;
	
	/**
	 * A weak reference lets the static entry point find the current activity without keeping a
	 * destroyed one alive; it is null until onCreate runs.
	 */
	private static WeakReference<MainActivity> s_MainActivity = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        // Must come first: it sets CRITTERCISM_APP_ID, which the next lines log and pass to
        // Crittercism, and it switches debug logging on or off for everything logged after it.
        initEnvironmentConfig();
        
        Log.d(TAG, "onCreate");
        Log.d(TAG, "Init Crittercism; CRITTERCISM_APP_ID=" + CRITTERCISM_APP_ID);
        Crittercism.init(getApplicationContext(), CRITTERCISM_APP_ID);
        
        // Logs the Base64 form of the SHA digest of each signing certificate of this package; both
        // exceptions are swallowed so a lookup failure never stops onCreate.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "my.com.daltetra.bingoallstar", 
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d(TAG, "onCreate; KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        Utils.initUtils(this);
        
    	// Set before any native-facing helper can call back into showTordeTecPopupAd.
    	s_MainActivity = new WeakReference<MainActivity>(this);
        
        XGIabHelper.init(this, handler);
        
        TwitterCpp2Java.init(this);
        
        AlertHelper.init(new AlertHandler(this));
        
        XGDeviceUtilsHelper.Init(this);
        
        GaController.init(super.getApplicationContext());
        
     // For Ad trafficking
     		final String tmDevice, androidId;
     	    androidId = Utils.getAndroidID(this);
     		tmDevice = Utils.getIMEI(this);
     		Utils.getMacAddresss(this);
     		Utils.getAdNetwork(this);
     		
     		Log.d(TAG, "Ad Network - Android ID = " + androidId + ", IMEI = " + tmDevice);
     		
     		// One editor collects the flags from all the SDK blocks below; hasCommitChanges
     		// records whether any block succeeded, so there is a single commit at the end, or none
     		// when nothing new was stored.
     		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
     		SharedPreferences.Editor editor = prefs.edit();
     		boolean hasCommitChanges = false;
     		
     		// Each SDK block follows this pattern: skip it if its flag is already stored;
     		// otherwise call the SDK and store the flag only after the calls return. Catching
     		// Throwable rather than Exception also keeps an Error thrown inside an SDK from
     		// aborting onCreate, and the flag then stays false, so the block runs again on the
     		// next launch.
     		if(!prefs.getBoolean(TAPJOY_CONNECT_SUCCESS_FLAG, false)) {
	     		// Tapjoy	
				Log.d(TAG, "Ad Network - Init Tapjoy. TAPJOY_ID = " + TAPJOY_ID);
				try {
					TapjoyConnect.requestTapjoyConnect(this, TAPJOY_ID, TAPJOY_SECRET);						
					editor.putBoolean(TAPJOY_CONNECT_SUCCESS_FLAG, true);
		 			hasCommitChanges = true;
				} catch (Throwable t) {
					Log.e(TAG, "Ad Network - Tapjoy error", t);
				}
     		}
     		else {
     			Log.d(TAG, "Ad Network - Tapjoy - already connected");				
     		}
     		
     		if(!prefs.getBoolean(CHARTBOOST_CONNECT_SUCCESS_FLAG, false)) {
	     		// Chartboost
				Log.d(TAG, "Ad Network - Init ChartBoost. CHARTBOOST_APP_ID = " + CHARTBOOST_APP_ID);
				try {
					// chartboost is assigned only in this branch, so on any launch after the flag
					// is stored it stays null and chartboostInitialized stays false, and onStart
					// and onStop skip Chartboost.
					chartboost = Chartboost.sharedChartboost();
					chartboost.onCreate(this, CHARTBOOST_APP_ID, CHARTBOOST_APP_SIGNATURE, null);
					chartboost.startSession();
					chartboostInitialized = true;
					editor.putBoolean(CHARTBOOST_CONNECT_SUCCESS_FLAG, true);
		 			hasCommitChanges = true;
				} catch (Throwable t) {
					Log.e(TAG, "Ad Network - Chartboost error", t);
				}
     		}
     		else {
     			Log.d(TAG, "Ad Network - ChartBoost - already connected");				
     		}
     		
     		if(!prefs.getBoolean(PLAYHAVEN_CONNECT_SUCCESS_FLAG, false)) {
     			// PlayHaven	
				Log.d(TAG, "Ad Network - Init PlayHeven. PLAYHAVEN_TOKEN = " + PLAYHAVEN_TOKEN);
				try {
					PHConfig.token = PLAYHAVEN_TOKEN;
					PHConfig.secret = PLAYHAVEN_SECRET;
					new PHPublisherOpenRequest(this).send();	
					editor.putBoolean(PLAYHAVEN_CONNECT_SUCCESS_FLAG, true);
		 			hasCommitChanges = true;
				} catch (Throwable t) {
					Log.e(TAG, "Ad Network - PlayHeven error", t);
				}
     		}
     		else {
     			Log.d(TAG, "Ad Network - PlayHeven - already connected");				
     		}
     		
     		if(!prefs.getBoolean(APPREDEEM_CONNECT_SUCCESS_FLAG, false)) {
     			//	AppRedeem
     			Log.d(TAG, "Ad Network - Init AppRedeem.");
			    try {
			    	AppRedeemSDK.initialize(this);
			    	AppRedeemSDK.registerEngagement(0);
			    	editor.putBoolean(APPREDEEM_CONNECT_SUCCESS_FLAG, true);
		 			hasCommitChanges = true;
			    } catch (Throwable t) {
			    	Log.e(TAG, "Ad Network - AppRedeem error", t);
			    }
     		}
     		else {
     			Log.d(TAG, "Ad Network - AppRedeem - already connected");				
     		}
     		
     		if(!prefs.getBoolean(W3I_CONNECT_SUCCESS_FLAG, false)) {
     			//	W3i
     			Log.d(TAG, "Ad Network - Init W3I. W3I_APP_ID = " + W3I_APP_ID);
			    try {
			    	W3iConnect w3iConnector = new W3iConnect(this, true);
			    	w3iConnector.appWasRun(W3I_APP_ID);
			    	editor.putBoolean(W3I_CONNECT_SUCCESS_FLAG, true);
		 			hasCommitChanges = true;
				} catch (Throwable t) {
					Log.e(TAG, "Ad Network - W3I error", t);
				}
     		}
     		else {
     			Log.d(TAG, "Ad Network - W3I - already connected");				
     		}
     		
     		if(!prefs.getBoolean(TAPFORTAP_CONNECT_SUCCESS_FLAG, false)) {
     			//	Tap For Tap
     			Log.d(TAG, "Ad Network - Init TapForTap. TAPFORTAP_API_KEY = " + TAPFORTAP_API_KEY);
			    try {
			    	TapForTap.initialize(this, TAPFORTAP_API_KEY);
			    	editor.putBoolean(TAPFORTAP_CONNECT_SUCCESS_FLAG, true);
		 			hasCommitChanges = true;
				} catch(Throwable t) {
					Log.e(TAG, "Ad Network - TapForTap error", t);
				}
     		}
     		else {
     			Log.d(TAG, "Ad Network - TapForTap - already connected");				
     		}
		    
		    if(!prefs.getBoolean(APPIA_CONNECT_SUCCESS_FLAG, false)) {
     			//	Appia
     			Log.d(TAG, "Ad Network - Init Appia. APPIA_SITE_ID = " + APPIA_SITE_ID);
			    try {
			    	Appia appia = Appia.getAppia();
			    	appia.setSiteId(APPIA_SITE_ID);
			    	appia.postAppOpenEvent(this);
			    	editor.putBoolean(APPIA_CONNECT_SUCCESS_FLAG, true);
		 			hasCommitChanges = true;
				} catch(Throwable t) {
					Log.e(TAG, "Ad Network - Appia error", t);
				}
     		}
     		else {
     			Log.d(TAG, "Ad Network - Appia - already connected");				
     		}

		    if(!prefs.getBoolean(APPFLOOD_CONNECT_SUCCESS_FLAG, false)) {
     			//	AppFlood
     			Log.d(TAG, "Ad Network - Init AppFlood. APPFLOOD_APP_KEY = " + APPFLOOD_APP_KEY);
			    try {
			    	AppFlood.initialize(this, APPFLOOD_APP_KEY, APPFLOOD_SECRET_KEY, 0);
			    	editor.putBoolean(APPFLOOD_CONNECT_SUCCESS_FLAG, true);
		 			hasCommitChanges = true;
				} catch(Throwable t) {
					Log.e(TAG, "Ad Network - AppFlood error", t);
				}
     		}
     		else {
     			Log.d(TAG, "Ad Network - AppFlood - already connected");				
     		}
		    
		    if(!prefs.getBoolean(APPLIFT_CONNECT_SUCCESS_FLAG, false)) {
     			//	AppLift
     			Log.d(TAG, "Ad Network - Init AppLift. APPLIFT_ADVERTISER_ID = " + APPLIFT_ADVERTISER_ID);
			    try {
			    	MobileAppTracker mobileAppTracker = new MobileAppTracker(getBaseContext(), APPLIFT_ADVERTISER_ID, APPLIFT_KEY);	
			    	// an existing database means the game was installed before
        	    	if(checkFileExistInData("bingo.db")) {
        	    		mobileAppTracker.trackUpdate();
        	    	} else {
        	    		mobileAppTracker.trackInstall();
        	    	}
			    	editor.putBoolean(APPLIFT_CONNECT_SUCCESS_FLAG, true);
		 			hasCommitChanges = true;
				} catch(Throwable t) {
					Log.e(TAG, "Ad Network - AppLift error", t);
				}
     		}
     		else {
     			Log.d(TAG, "Ad Network - AppLift - already connected");				
     		}
     		
     		// Flags from successful SDK calls are written in this one commit, after all the blocks
     		// have run.
     		if(hasCommitChanges) {
     			editor.commit();
     		}
     		
     		// fbHandler is static and outlives the activity, so when the activity is re-created
     		// the existing handler is pointed at the new instance instead of a new handler being
     		// built.
     		if(fbHandler == null) {
         		fbHandler = new FacebookHandler(this);
         	}
         	else {
         		fbHandler.updateActivity(this);
         	}
            
            SocialMediaHelper.init(this, fbHandler);
            
            CommonHelper.init(this);
            
        	// initialize communication controller and its controllers (HTTP, Socket, XMPP)
        	CommunicationController.Init(this);
        	
        	// register callback to handle the case when app is killed by the OS (using static method since C++ calls it and not having a reference to GCMIntentService in C++)
        	GCMIntentService.SetMainWeakReference(this);
        	
        	try {
        		// GCMRegistrar.checkDevice throws UnsupportedOperationException on a device
        		// without GCM support; the catch below then skips the rest of the registration and
        		// the notification tracking.
        		GCMRegistrar.checkDevice(this);
        		GCMRegistrar.checkManifest(this);
        		final String regId = GCMRegistrar.getRegistrationId(this);
        		// An empty stored id means the device is not registered yet. register only starts
        		// an asynchronous registration, so no id reaches GCMJni on this path; an id that
        		// is already stored is passed to the native side at once.
        		if (regId.equals("")) {
        			GCMRegistrar.register(this, GCM_SENDER_ID);
        			GCMRegistrar.getRegistrationId(this);
        		} else {
        			Log.v(TAG, "Already registered");
        			
        			GCMJni.SetNotificationId(regId);
        		}

        		// A notification is tracked only when both "nid" and "mid" extras are present,
        		// while "re" may be absent. For example, an intent with nid=5 and mid=12 but no re
        		// calls TrackNotification(5, 12, -1).
        		Intent intent = getIntent();
        		if( intent != null ) {
        			int nid = intent.getIntExtra("nid", -1);
        			int nmid = intent.getIntExtra("mid", -1);
        			int re = intent.getIntExtra("re", -1);
        			if( nmid != -1 && nid != -1 ) {
        				Log.d(TAG, "Send GCM track notification");
        				GCMJni.TrackNotification(nid, nmid, re);
        			}
        		}
        		
        	} catch( UnsupportedOperationException ex ) {
        		Log.d(TAG, "GCM Fail to check device, Possibly due to start up device is emulator");
        	}
        	
        	// The ad is created and loaded here so that a later showTordeTecPopupAd can present it
        	// without waiting for a load.
        	tordeTecPopupAd = new PopupAd(this, APP_SPONSOR_ZONE_ID);
        	tordeTecPopupAd.load();
        }
	
	@Override
	public void onNewIntent(Intent intent) {
		// fbHandler is assumed to be non-null here because onCreate always sets it. The Facebook
		// controller receives the new intent before the push extras are checked.
		Log.d(TAG, "onNewIntent. controller: " + fbHandler.getFacebook() + ", fbId: " + fbHandler.getFacebook().getFbId() + ", intent: " + intent);
		FacebookController facebook = fbHandler.getFacebook(); 
		facebook.setNewIntent(intent);
		facebook.processAppRequest(intent, null, fbHandler.getGiftNotifCallback());
		// Handles a push opened while the activity already exists, using the same nid/mid rule as
		// onCreate.
		if(intent != null ) {
			// global push
			int nid = intent.getIntExtra("nid", -1);
			int nmid = intent.getIntExtra("mid", -1);
			int re = intent.getIntExtra("re", -1);
			Log.d(TAG, "nid: " + nid + ", mid: " + nmid + ", re: " + re);
			if( nmid != -1 && nid != -1 ) {
				Log.d(TAG, "Send GCM track notification");
				GCMJni.TrackNotification(nid, nmid, re);
			}
		}
		
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// the Flurry session is started only once, tracked by a stored flag
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The flag is committed at once rather than batched, and because it persists across
		// launches, onStartSession is called only in the first onStart after the flag was cleared.
		// flurryInitialized ties the matching onEndSession to this instance.
		if(!prefs.getBoolean(FLURRY_CONNECT_SUCCESS_FLAG, false)) {
			Log.d(TAG, "Ad Network - Flurry onStart. API KEY = " + FLURRY_API_KEY);		
			FlurryAgent.onStartSession(this, FLURRY_API_KEY);	
			prefs.edit().putBoolean(FLURRY_CONNECT_SUCCESS_FLAG, true).commit();
			flurryInitialized = true;
		}
		else {
			Log.d(TAG, "Ad Network - Flurry onStart. Already called");		
		}
		
		// Chartboost start/stop calls are passed on only when this instance set it up in onCreate.
		if(chartboostInitialized) {
			Log.d(TAG, "Ad Network - ChartBoost onStart");
			chartboost.onStart(this);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if (flurryInitialized) { // check if "onStartSession" has been called is necessary
			Log.d(TAG, "Ad Network - Flurry onStop.");
			FlurryAgent.onEndSession(this);
			// Cleared so that a second onStop does not end the session again; because the stored
			// flag stays true, later onStart calls do not start a new session.
			flurryInitialized = false;
		}
		
		if(chartboostInitialized) {
			Log.d(TAG, "Ad Network - ChartBoost onStop");
			chartboost.onStop(this);
			// After the first stop this stays false, so later onStart calls no longer pass on to
			// Chartboost.
			chartboostInitialized = false;
		}
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		// The background flag follows foreground state: it is cleared here and set again in
		// onPause.
		GCMIntentService.setInBackground(false);
		GCMJni.TrackLaunch();
		
		// The applicationId string resource is passed to publishInstallAsync as the Facebook
		// application id on every resume.
		String strFacebookID  = getResources().getString(R.string.applicationId);
		Settings.publishInstallAsync(this, strFacebookID);

		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.d(TAG, "onSaveInstanceState");
		// The active Facebook session is written into the bundle before super saves the rest of
		// the state.
		Session.saveSession(Session.getActiveSession(), outState);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
		GCMIntentService.setInBackground(true);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
		
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		
		// The billing helper gets the first look at each result. If it consumes the result,
		// neither super nor the Facebook session sees it; otherwise both receive it.
		if (XGIabHelper.getXGIabHelper().handleActivityResult(requestCode, resultCode, data)) {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
		else{
			super.onActivityResult(requestCode, resultCode, data);	
			if (Session.getActiveSession() != null) {
				Session.getActiveSession().onActivityResult(this, requestCode,
						resultCode, data);
			}
		}
	}
	
	private void initEnvironmentConfig() {
		// The is_release boolean resource chooses between the two Crittercism ids and turns debug
		// logging off in release builds.
		boolean isRelease = getResources().getBoolean(R.bool.is_release);
		
		if(isRelease) {
			Log.d(TAG, "initEnvironmentConfig; release mode");
			CRITTERCISM_APP_ID = "YOUR_CRITTERCISM_RELEASE_APP_ID";
		} else {
			Log.d(TAG, "initEnvironmentConfig; debug mode");
			CRITTERCISM_APP_ID = "YOUR_CRITTERCISM_DEBUG_APP_ID";
		}
		
		Log.setEnable(!isRelease);		// enable debug log if this is NOT release mode
	}

	/**
	 * Copies each listed asset to dataDir/assets/<name> unless it already exists there, so an
	 * existing copy is never overwritten. For example, "bingo.db" becomes
	 * <dataDir>/assets/bingo.db, and the assets folder is created if needed.
	 */
	public void deployToData(){
		final String assetDbPath = "bingo.db";
		final String tipsPath = "tips.txt";
		ArrayList<String> pathList = new ArrayList<String>();
		pathList.add(assetDbPath);
		pathList.add(tipsPath);
		
		for(String filePath : pathList) { 
			if(!checkFileExistInData(filePath)){
		        AssetManager assetManager = getAssets();
		
		        InputStream in = null;
		        OutputStream out = null;
		        try {
		          in = assetManager.open(filePath);
		          // The app's data folder; the path must match checkFileExistInData.
		          String newFilePath = getApplicationInfo().dataDir + "/assets/" + filePath;
		          //also new path of tips.txt!
		          int pathIndex = newFilePath.lastIndexOf('/');
		          // Cuts the path at its last slash to get the parent folder;
		          // "<dataDir>/assets/bingo.db" gives "<dataDir>/assets".
		          String newPath = newFilePath.substring(0, pathIndex);
		          Log.d(TAG,"new DB Path "+newFilePath);//DEBUG
		          //make newPath
		          File file = new File(newPath);
	              // The result of mkdirs is not checked; if the folder still cannot be created,
	              // FileOutputStream throws and the catch deletes any partial file.
	              if( !file.exists() )
	              {
	                  file.mkdirs();
	              }
		          	 
		          out = new FileOutputStream(newFilePath);
		
		          // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
		          // asset.
		          byte[] buffer = new byte[1024];
		          int read;
		          while ((read = in.read(buffer)) != -1) {
		            out.write(buffer,0,read);
		          }
		          // Each stream is set to null after it closes successfully so that the finally
		          // block does not close it a second time.
		          in.close();
		          in = null;
		          out.flush();
		          out.close();
		          out = null;
		
		        } catch (Exception e) {
		            // A partial file would count as present, so it is removed and the copy is
		            // retried on the next deploy.
		            Log.e("tag", e.getMessage());
		            new File(getApplicationInfo().dataDir + "/assets/" + filePath).delete();
		        } finally {
		            // Errors while closing in finally are ignored, so a close failure never hides
		            // the copy result of the next file in the list.
		            try {
		              if (in != null) in.close();
		              if (out != null) out.close();
		            } catch (IOException e) {
		            }
		        }
			}
		}
	}
	
	private boolean checkFileExistInData(String path) {
		// exists starts as true, so if building the path throws, the file is reported as present.
		// deployToData then skips the copy, and onCreate chooses trackUpdate.
		boolean exists = true;
		String newFilePath;
		try{
			newFilePath = getApplicationInfo().dataDir + "/assets/" + path;
			
			File dir = new File(newFilePath);
			if(!dir.exists())
			{
				exists = false;
			} else {
				exists = true;
			}
		}
		catch(Exception e){
			Log.e("tag", e.getMessage());
		}
		
		return exists;
	}
	
	/**
	 * Static so callers without an activity reference can read the sender id, the same value that
	 * onCreate passes to GCMRegistrar.register.
	 */
	public static String GetGCMSenderId() {
		return GCM_SENDER_ID;
	}
	
	// Global Helper
    public static FacebookHandler fbHandler;

    
    // TordeTec
 	public static void showTordeTecPopupAd() {
 		// Both checks are needed: the reference is null before the first onCreate, and get()
 		// returns null once the activity has been collected. In either case the call does nothing.
 		if(s_MainActivity != null) {
 			MainActivity mainActivity = s_MainActivity.get();
 			if(mainActivity != null) {
 				mainActivity.showTordeTecPopupAdHelper();
 			}
 		}
 	}
 	
 	private void showTordeTecPopupAdHelper() {
 		// runOnUiThread runs the body at once when already on the UI thread and posts it
 		// otherwise, so this method may be called from any thread.
 		runOnUiThread(new Runnable(){
			public void run() {
				// The static ad is read when the runnable runs, so the instance created by the
				// most recent onCreate is the one presented.
				if(tordeTecPopupAd != null) {
					tordeTecPopupAd.presentAd();
				}
			}
		});
 	}
}
