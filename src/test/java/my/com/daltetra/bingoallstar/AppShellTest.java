/*
 * Checks the game's Android shell under Robolectric by calling the same static entry points the
 * native game uses, such as Cpp2JavaJni, SocialMediaHelper, CXGDeviceUtilsCpp2java, GaController
 * and AlertHelper, and then reading the outcome from four places: the native callbacks recorded in
 * NativeCalls, the SDK calls recorded in SdkCalls, the HTTP requests seen by StandInServer, and
 * Robolectric shadows. setUp clears every static recorder and the Facebook state before each test,
 * and it gives the app a signature, the phone-state permission and a device id. Because of this
 * reset, counts such as "exactly one call" depend only on the current test. Each test then builds
 * MainActivity through launch(), which binds the billing store first, or through start(), which
 * leaves billing unbound. Many answers arrive asynchronously, so the tests poll with await() and
 * idle() from Waits instead of asserting right away.
 */
package my.com.daltetra.bingoallstar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Waits.*;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.Settings;
import com.google.android.gcm.GCMRegistrar;
import com.tordetec.appsponsorsdk.PopupAd;
import com.tordetec.appsponsorsdk.PopupAdActivity;
import com.w3i.advertiser.ReferralReceiver;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import my.com.daltetra.bingo.lib.AlertHandler;
import my.com.daltetra.bingo.lib.AlertHelper;
import my.com.daltetra.bingo.lib.SocialMediaHelper;
import my.com.daltetra.xgFramework.ga.GaController;
import my.com.daltetra.xgFramework.iab.Cpp2JavaJni;
import my.com.daltetra.xgFramework.social.TwitterCpp2Java;
import my.com.daltetra.xgFramework.social.TwitterDialog;
import my.com.daltetra.xgFramework.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quademex.xgdeviceutil.CXGDeviceUtilsCpp2java;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.BillingStore;
import standin.FacebookService;
import standin.NativeCalls;
import standin.SdkCalls;
import standin.StandInServer;

/**
 * The app shell's jobs, driven through MainActivity's entry points the way the native game and
 * Android call them; native callbacks are read from the libgame stand-in (NativeCalls).
 */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
    /**
     * This is the request code the Facebook SDK uses when it starts its login screen. Passing it
     * to callOnActivityResult makes a result look like it came back from sign-in.
     */
    private static final int SIGN_IN = Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE;

    /**
     * A new server is started in every setUp and stopped in tearDown. Tests read the requests it
     * got per path through received(path).
     */
    private StandInServer server;
    private Application app;
    /**
     * The store becomes the bound billing service only through launch(). Tests that call start()
     * directly therefore run with no billing service at all.
     */
    private BillingStore store;
    /**
     * start() sets both controller and activity. A second start() replaces them, so code after a
     * restart works on the new instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server is started first so that requests made during launch can reach it.
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // NativeCalls, SdkCalls, FacebookService, the active Session and MainActivity.fbHandler
        // are static and outlive a test within the same JVM. Without this reset, earlier tests
        // would leak into later counts and sessions.
        NativeCalls.clear();
        SdkCalls.clear();
        FacebookService.reset();
        Session.setActiveSession(null);
        MainActivity.fbHandler = null;
        // what an install gives the app and Robolectric leaves out: a signing certificate, the
        // phone-state permission and a device id
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("30820102")};
        // The grant lets the device-id read succeed;
        // launchWithoutPhoneStateStillSendsTheEngagement takes it away again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        // The two products' titles and prices come back inside the JSON of onListProductFinished,
        // so assertions can match "$0.99" and "Gems".
        store = new BillingStore(app).addProduct("gold", "Gold", "$0.99").addProduct("gems", "Gems", "$1.99");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Installs the store's billing service and starts the app. */
    private void launch() {
        // Any bindService call with this action and package is handed the store as its binder.
        // Without this call the bind finds nothing, which is the "billing unavailable" case that
        // errorPaths relies on.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        start();
    }

    private void start() {
        // setup() runs create, start, postCreate, resume and makes the activity visible, so every
        // launch-time step has finished when this returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Each recorded entry has the form "Name(args)", which is why the assertions compare whole
     * strings such as "TrackLaunch()".
     */
    private static List<String> calls(String name) {
        return NativeCalls.named(name);
    }

    private static String awaitCall(String name) throws InterruptedException {
        // This returns the latest call once at least one exists. A test waiting for a second call
        // of the same name must instead await on the list size, as the purchase tests do.
        await(() -> !calls(name).isEmpty());
        return calls(name).get(calls(name).size() - 1);
    }

    private ShadowActivity shadow() {
        return shadowOf(activity);
    }

    @Test
    public void launchRunsEachNetworkInitOncePerInstall() throws Exception {
        launch();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        for (String network : new String[] {"TAPJOY", "CHARTBOOST", "PLAYHAVEN", "APPREDEEM", "W3I",
                "TAPFORTAP", "APPIA", "APPFLOOD", "APPLIFT", "FLURRY"}) {
            assertTrue(network, prefs.getBoolean(network + "_CONNECT_SUCCESS_FLAG", false));
        }
        // The tracking request and the redeem request arrive asynchronously, so they are polled
        // for rather than asserted right away.
        await(() -> server.received("/PublicServices/MobileTrackingApiRestV1.svc/AppWasRunV2").size() == 1
                && server.received("/redeem_android.php").size() == 1);
        assertEquals(1, SdkCalls.named("TapjoyConnect.requestTapjoyConnect").size());

        // Destroying the activity and starting a new one keeps the same application and
        // preferences, which is what a relaunch after install looks like.
        controller.pause().stop().destroy();
        start();
        assertEquals(1, SdkCalls.named("TapjoyConnect.requestTapjoyConnect").size());
        assertEquals(1, SdkCalls.named("Chartboost.onCreate").size());
        assertEquals(1, SdkCalls.named("FlurryAgent.onStartSession").size());
        assertEquals(1, SdkCalls.named("MobileAppTracker.trackInstall").size());
        assertEquals(1, server.received("/PublicServices/MobileTrackingApiRestV1.svc/AppWasRunV2").size());
        assertEquals(1, server.received("/redeem_android.php").size());
    }

    @Test
    public void lifecyclePairsSessionsTracksPushesAndRoutesResults() throws Exception {
        launch();
        assertEquals(1, SdkCalls.named("FlurryAgent.onStartSession").size());
        assertEquals(1, SdkCalls.named("Chartboost.onStart").size());
        assertEquals(Arrays.asList("Settings.publishInstallAsync(YOUR_FACEBOOK_APP_ID)"),
                SdkCalls.named("Settings.publishInstallAsync"));
        assertEquals(Arrays.asList("TrackLaunch()"), calls("TrackLaunch"));
        assertTrue(GCMIntentService.MainIsRunning());

        controller.pause().stop();
        assertFalse(GCMIntentService.MainIsRunning());
        assertEquals(1, SdkCalls.named("FlurryAgent.onEndSession").size());
        assertEquals(1, SdkCalls.named("Chartboost.onStop").size());
        controller.start().resume();
        assertEquals(1, SdkCalls.named("FlurryAgent.onStartSession").size());
        assertEquals(1, SdkCalls.named("Chartboost.onStart").size());
        assertEquals(2, calls("TrackLaunch").size());
        assertEquals(2, SdkCalls.named("Settings.publishInstallAsync").size());

        // The extras nid 34, mid 12 and re 1 reach the game in the order nid, mid, re, giving
        // TrackNotification(34,12,1).
        controller.newIntent(new Intent().putExtra("nid", 34).putExtra("mid", 12).putExtra("re", 1));
        assertEquals(Arrays.asList("TrackNotification(34,12,1)"), calls("TrackNotification"));

        // a purchase and a Facebook sign-in both wait for their screens: each result reaches its own
        SocialMediaHelper.fbLogin();
        ((Cpp2JavaJni) Cpp2JavaJni.getCpp2JavaObject()).purchase("gold", "p");
        // The purchase flow starts an IntentSender request, and its result has to be delivered
        // back by hand.
        await(() -> shadow().getLastIntentSenderRequest() != null);
        // gold has not been paid for yet, so the store answers with a result that carries no
        // purchase.
        Instrumentation.ActivityResult unpaid = store.answerPurchase();
        // 10001 is the request code the purchase flow is answered on. The Facebook session has to
        // ignore this result and stay closed, and only the SIGN_IN result opens it.
        shadow().callOnActivityResult(10001, unpaid.getResultCode(), unpaid.getResultData());
        assertFalse(Session.getActiveSession().isOpened());
        shadow().callOnActivityResult(SIGN_IN, Activity.RESULT_OK, new Intent());
        assertTrue(Session.getActiveSession().isOpened());
        // An unpaid purchase reports -1 with an empty data string and an empty signature string.
        assertEquals("onPurchaseFinished(-1,\"\",\"\")", awaitCall("onPurchaseFinished"));
        awaitCall("fbLoginCompleted");
    }

    private Instrumentation.ActivityResult purchase(Cpp2JavaJni jni, String sku, String payload) throws Exception {
        // The previous request is captured so the wait below compares by identity. This lets a
        // second purchase in the same test wait for its own request instead of returning at once
        // on the old one.
        Object before = shadow().getLastIntentSenderRequest();
        jni.purchase(sku, payload);
        await(() -> shadow().getLastIntentSenderRequest() != before);
        return store.answerPurchase();
    }

    @Test
    public void billingListsProductsAndRefusesUnpaidAndUnverifiedPurchases() throws Exception {
        launch();
        Cpp2JavaJni jni = (Cpp2JavaJni) Cpp2JavaJni.getCpp2JavaObject();
        jni.listProduct(new String[] {"gold", "gems"});
        String products = awaitCall("onListProductFinished");
        assertTrue(products, products.startsWith("onListProductFinished(1,[\"gold\",\"gems\"],[\"{"));
        assertTrue(products, products.contains("\"price\":\"$0.99\"") && products.contains("\"title\":\"Gems\""));

        Instrumentation.ActivityResult unpaid = purchase(jni, "gold", "payload-1");
        shadow().callOnActivityResult(10001, unpaid.getResultCode(), unpaid.getResultData());
        assertEquals("onPurchaseFinished(-1,\"\",\"\")", awaitCall("onPurchaseFinished"));

        // the app has no public key, so a purchase the store delivers fails verification
        store.pay("gold");
        Instrumentation.ActivityResult paid = purchase(jni, "gold", "payload-2");
        assertTrue(paid.getResultData().getStringExtra("INAPP_PURCHASE_DATA").contains("\"productId\":\"gold\""));
        shadow().callOnActivityResult(10001, paid.getResultCode(), paid.getResultData());
        // awaitCall would return the first result at once, so the test waits for the list to grow
        // to two instead.
        await(() -> calls("onPurchaseFinished").size() == 2);
        assertEquals("onPurchaseFinished(-1,\"\",\"\")", calls("onPurchaseFinished").get(1));
        jni.listPurchased();
        // The unverified purchase is not listed as owned: code 1 with empty SKU and data arrays.
        assertEquals("onListPurchasedFinished(1,[],[])", awaitCall("onListPurchasedFinished"));
        assertTrue(SdkCalls.named("Tracker.sendTransaction").isEmpty());
    }

    /** Tweets through TwitterActivity and its dialog as the user who allows the app; returns the toast. */
    private String tweet(String text, boolean allow) throws Exception {
        // tweet starts TwitterActivity, and the test builds that activity from the intent it was
        // started with.
        TwitterCpp2Java.tweet(text);
        ActivityController<TwitterActivity> twitter =
                Robolectric.buildActivity(TwitterActivity.class, shadow().getNextStartedActivity()).setup();
        if (allow) {
            // When allowed, the test reads the authorize URL the dialog's WebView loaded and
            // fetches it from the server. It then hands the returned callback to the
            // WebViewClient, as if the page had redirected there.
            TwitterDialog dialog = (TwitterDialog) ShadowDialog.getLatestDialog();
            WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
            page.setInstanceFollowRedirects(false);
            String callback = page.getHeaderField("Location");
            assertTrue(callback, callback.startsWith("x://callback?") && callback.contains("oauth_verifier="));
            // Passing the callback with its oauth_verifier to shouldOverrideUrlLoading is how the
            // dialog learns the user allowed the app. The dialog must then close.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback);
            assertFalse(dialog.isShowing());
        }
        // The activity finishes whether or not the user was asked, and the returned toast text
        // tells success from failure.
        assertTrue(twitter.get().isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void tweetPostsOnceAndToastsADuplicate() throws Exception {
        // The first tweet signs in and posts. Posting the same text again gets the duplicate toast
        // back.
        launch();
        assertEquals("Tweet Success", tweet("Bingo!", true));
        assertTrue(TwitterCpp2Java.isConnect());
        // parseForm decodes the URL-encoded body of the first update request, and its status field
        // must carry the tweet's text.
        assertEquals("Bingo!", StandInServer.parseForm(server.received("/1.1/statuses/update.json").get(0).body).get("status"));
        assertEquals(1, server.received("/oauth/access_token").size());
        assertEquals("Whoops! You already tweeted that...", tweet("Bingo!", true));
    }

    /** Facebook sign-in as the game asks for it, with the user allowing. */
    private void signIn() throws Exception {
        // idle() lets the login request start the Facebook login activity, which is checked to be
        // on SIGN_IN before its OK result is handed back.
        SocialMediaHelper.fbLogin();
        idle();
        assertEquals(SIGN_IN, shadow().getNextStartedActivityForResult().requestCode);
        shadow().callOnActivityResult(SIGN_IN, Activity.RESULT_OK, new Intent());
        // The completed callback carries the newly opened session's access token. The profile then
        // comes back as id 100001 with the name Local User.
        assertEquals("fbLoginCompleted(\"" + Session.getActiveSession().getAccessToken() + "\")",
                awaitCall("fbLoginCompleted"));
        SocialMediaHelper.fbProfile();
        assertEquals("fbProfileCompleted(\"100001\",\"Local User\")", awaitCall("fbProfileCompleted"));
    }

    @Test
    public void facebookLoginProfileFriendsFeedLogout() throws Exception {
        launch();
        signIn();
        // Friend ids and names arrive as two parallel arrays in the same order.
        SocialMediaHelper.fbFriends();
        assertEquals("fbFriendListCompleted([\"100002\",\"100003\"],[\"Friend One\",\"Friend Two\"])",
                awaitCall("fbFriendListCompleted"));

        SocialMediaHelper.fbNewsFeed("I won!", "http://img", "Caption", "Desc", "Bingo", "http://link");
        idle();
        // posting asks for publish rights first (request code 100)
        assertEquals(100, shadow().getNextStartedActivityForResult().requestCode);
        shadow().callOnActivityResult(100, Activity.RESULT_OK, new Intent());
        // The post is made only after the publish-rights result comes back, so the test waits for
        // FacebookService to record it.
        await(() -> FacebookService.posts().size() == 1);
        Bundle post = FacebookService.posts().get(0);
        assertEquals("I won!", post.getString("message"));
        assertEquals("Bingo", post.getString("name"));
        assertEquals("http://link", post.getString("link"));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Sharing Successful", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // the SDK logs its requests, but in a build that is not debuggable no token or raw response
        assertTrue(Settings.isLoggingBehaviorEnabled(LoggingBehavior.REQUESTS));
        assertFalse(Settings.isLoggingBehaviorEnabled(LoggingBehavior.INCLUDE_ACCESS_TOKENS));
        assertFalse(Settings.isLoggingBehaviorEnabled(LoggingBehavior.INCLUDE_RAW_RESPONSES));

        // The token is kept so that FacebookService can be asked after logout whether it is still
        // signed in.
        String token = Session.getActiveSession().getAccessToken();
        SocialMediaHelper.fbLogout();
        idle();
        assertTrue(Session.getActiveSession().isClosed());
        assertFalse(FacebookService.signedIn(token));
    }

    @Test
    public void facebookAppRequestsSendGetDeleteAndGiftNotification() throws Exception {
        launch();
        signIn();
        SocialMediaHelper.fbSendAppRequest("Gift", "A gift for you", 42, 7, 1, "100003");
        idle();
        assertEquals("100003", FacebookService.dialog().getString("to"));
        FacebookService.sendDialog();
        // The regex strips the "sendGiftCompleted(\"...\")" wrapper, leaving only the new
        // request's id.
        String sent = awaitCall("sendGiftCompleted").replaceAll("sendGiftCompleted\\(\"(.*)\"\\)", "$1");
        String data = FacebookService.requests().get(sent).getString("data");
        assertTrue(data, data.contains("\"pid\":\"42\"") && data.contains("\"iid\":\"7\"") && data.contains("\"type\":\"1\""));

        // This creates an incoming request from 100002 whose data is pid 9, iid 3, type 2, and
        // returns its id.
        String gift = FacebookService.receiveRequest("100002", "{\"pid\":\"9\",\"iid\":\"3\",\"type\":\"2\"}");
        SocialMediaHelper.fbGetAppRequests();
        awaitCall("fbDidGetAppRequests");
        assertEquals(Arrays.asList("fbGiftNotificationForGetAppRequests(\"" + gift + "\",9,3,2,\"100002\",\"Friend One\",\"100001\")"),
                calls("fbGiftNotificationForGetAppRequests"));
        assertTrue(FacebookService.requests().containsKey(gift)); // the game answered 0: kept

        // the game opened from the gift's notification
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fbconnect://success?request_ids=" + gift)));
        // Opening through the request_ids link reports the gift with the sender but without the
        // own id, and afterwards the request disappears from FacebookService.
        assertEquals("fbGiftNotification(\"" + gift + "\",9,3,2,\"100002\",\"Friend One\")", awaitCall("fbGiftNotification"));
        await(() -> !FacebookService.requests().containsKey(gift));

        // The sent request is removed only by this explicit delete.
        SocialMediaHelper.fbDelAppRequest(sent);
        await(() -> !FacebookService.requests().containsKey(sent));
    }

    @Test
    public void alertReportsEachButtonAndBack() throws Exception {
        launch();
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
        for (int button : buttons) {
            AlertHelper.showAlert("Out of cards", "Buy more?", new String[] {"Buy", "Later"}, "No");
            idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Out of cards", shadowOf(dialog).getTitle().toString());
            dialog.getButton(button).performClick();
        }
        // A handler the test holds is installed, so checkAlertPop and onFail can be called on it
        // directly.
        AlertHandler handler = new AlertHandler(activity);
        AlertHelper.init(handler);
        AlertHelper.showAlert("Quit?", "", new String[] {"Yes"}, null);
        idle();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        quit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0)); // stays up: no answer yet
        assertTrue(quit.isShowing() && handler.checkAlertPop());
        // Back dismisses the alert, reports 0 and clears the showing state that checkAlertPop
        // returns.
        quit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(handler.checkAlertPop());
        handler.onFail(); // nothing up: nothing to report
        AlertHelper.showAlert("Connection lost", "", new String[] {"Retry"}, null);
        idle();
        // With an alert up, onFail closes it and reports 0 for it.
        handler.onFail();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(Arrays.asList("onAlertFinished(1)", "onAlertFinished(2)", "onAlertFinished(0)", "onAlertFinished(0)",
                "onAlertFinished(0)"), calls("onAlertFinished"));
    }

    @Test
    public void deviceUtilsAnswerNativeCalls() throws Exception {
        launch();
        assertEquals(Build.MODEL, CXGDeviceUtilsCpp2java.GetDeviceModel());
        assertEquals(Build.VERSION.RELEASE, CXGDeviceUtilsCpp2java.GetOSVersion());
        assertEquals("356938035643809", CXGDeviceUtilsCpp2java.GetDeviceID());
        assertEquals("1.0", CXGDeviceUtilsCpp2java.GetAppVersion());
        assertEquals(app.getPackageName(), CXGDeviceUtilsCpp2java.GetPackageName());
        assertTrue(CXGDeviceUtilsCpp2java.IsOpenUDIDInited());
        assertTrue(CXGDeviceUtilsCpp2java.GetOpenUDID().matches("[0-9a-f]{16}"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With mobile disconnected and Wi-Fi connected, the network status reads 2.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, CXGDeviceUtilsCpp2java.GetNetworkStatus());

        assertEquals(activity.getFilesDir().getAbsolutePath(), CXGDeviceUtilsCpp2java.GetDocumentDirectory());
        assertEquals(activity.getCacheDir().getAbsolutePath(), CXGDeviceUtilsCpp2java.GetCacheDirectory());
        // An argument of 10 yields the external files directory, while 0 yields an empty string.
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), CXGDeviceUtilsCpp2java.GetExternalDirectory(10));
        assertEquals("", CXGDeviceUtilsCpp2java.GetExternalDirectory(0));

        ShadowBuild.setTags("release-keys"); // no su binary on this host: /system/xbin/which is absent
        assertFalse(CXGDeviceUtilsCpp2java.IsJailBroken());
        // With no su binary present, the test-keys build tag alone is enough to report the device
        // as rooted.
        ShadowBuild.setTags("test-keys");
        assertTrue(CXGDeviceUtilsCpp2java.IsJailBroken());

        // A sticky battery broadcast with level 45 out of scale 100 reads back as 45.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
        assertEquals(45f, CXGDeviceUtilsCpp2java.GetCurrentBettery(), 0.01f);

        // Vibrate runs the vibrator for 500 ms.
        CXGDeviceUtilsCpp2java.Vibrate();
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        CXGDeviceUtilsCpp2java.OpenUrl("http://example.com/bingo");
        Intent view = shadow().getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/bingo", view.getDataString());

        // The arguments are title, message, three button labels and a tag. The tag and the pressed
        // button come back together in OnAlertViewEvent, with negative as 3 and positive as 1, as
        // the final list shows.
        CXGDeviceUtilsCpp2java.CreateAlertView("Rate us", "Please", "OK", "Later", "Cancel", 76);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // a later alert with empty labels has none of the earlier alert's buttons
        CXGDeviceUtilsCpp2java.CreateAlertView("Thanks", "Rated", "OK", "", "", 77);
        idle();
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, thanks.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        assertEquals(View.GONE, thanks.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("OnAlertViewEvent(76,3)", "OnAlertViewEvent(77,1)"), calls("OnAlertViewEvent"));

        // tips.txt is among the packaged assets and missing.txt is not.
        assertTrue(CXGDeviceUtilsCpp2java.IsResourceExisted("tips.txt", ""));
        assertFalse(CXGDeviceUtilsCpp2java.IsResourceExisted("missing.txt", ""));
    }

    @Test
    public void gaTrackingReachesTheTracker() throws Exception {
        launch();
        GaController.trackView("Lobby");
        GaController.trackEvent("game", "bingo", "room1", 3);
        GaController.trackTransaction("o-1", "gold", "Gold", 990000, 2, "coins");
        GaController.trackPurchase("o-2", 2.01, "GooglePlay", "gems", "Gems", 1, "coins", "USD");
        assertEquals(Arrays.asList("Tracker.sendView(Lobby)"), SdkCalls.named("Tracker.sendView"));
        assertEquals(Arrays.asList("Tracker.sendEvent(game,bingo,room1,3)"), SdkCalls.named("Tracker.sendEvent"));
        // Both calls record a transaction, so the first and second entries are checked separately.
        assertEquals(Arrays.asList("Tracker.sendTransaction(o-1,990000,In-App Store,null,[gold:Gold:990000:2:coins])"),
                SdkCalls.named("Tracker.sendTransaction").subList(0, 1));
        assertEquals("Tracker.sendTransaction(o-2,2010000,GooglePlay,USD,[gems:Gems:2010000:1:coins])",
                SdkCalls.named("Tracker.sendTransaction").get(1));
    }

    /** Runs the GCMIntentService start that GCMBroadcastReceiver asked for. */
    private void runGcmService() {
        // Started-service intents without an explicit component are skipped until the explicit
        // GCMIntentService start is found. That intent is then run through create and
        // startCommand.
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent.getComponent() == null);
        assertEquals(GCMIntentService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void gcmRegistersAndNotifiesAPushInTheBackground() throws Exception {
        launch();
        // Launch registers with the sender id. Running the service afterwards delivers the
        // registration id, which goes to the game's Register and is also kept by GCMRegistrar.
        assertEquals(Arrays.asList("GCMRegistrar.register(YOUR_GCM_SENDER_ID)"), SdkCalls.named("GCMRegistrar.register"));
        idle();
        runGcmService();
        assertEquals("Register(\"local-regid-YOUR_GCM_SENDER_ID\")", awaitCall("Register"));
        assertEquals("local-regid-YOUR_GCM_SENDER_ID", GCMRegistrar.getRegistrationId(app));

        // A MainActivity created after registration passes the stored id to SetNotificationId.
        // Pausing it puts the app in the background, so pushes become notifications.
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(Arrays.asList("SetNotificationId(\"local-regid-YOUR_GCM_SENDER_ID\")"), calls("SetNotificationId"));
        next.pause();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // pushes in the background (the first without mid, its nid no number): the notification
        // shows the latest and its tap tracks it
        for (String[] push : new String[][] {{"Hello!", null, "x", null}, {"Free cards!", "12", "34", "1"},
                {"Double coins!", "41", "42", "2"}}) {
            app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                    .setPackage(app.getPackageName()).putExtra("msg", push[0]).putExtra("mid", push[1])
                    .putExtra("nid", push[2]).putExtra("re", push[3]));
            idle();
            runGcmService();
            await(() -> shadowOf(nm).size() == 1 && push[0].equals(shadowOf(nm).getAllNotifications().get(0).tickerText.toString()));
        }
        // The notification's pending intent opens MainActivity, and delivering that intent as a
        // new intent is what tracks it.
        Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        next.newIntent(open);
        assertEquals(Arrays.asList("TrackNotification(42,41,2)"), calls("TrackNotification"));
    }

    @Test
    public void installReferrerReachesEachNetworkAndTheAdNetworkSource() throws Exception {
        String referrer = "utm_source=12&utm_campaign=spring_sale";
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", referrer));
        idle();
        for (String receiver : new String[] {"CampaignTrackingReceiver", "SponsorPay.InstallReferrerReceiver",
                "AarkiInstallReceiver", "AppiaReferrerHandler", "MobileAppTracker.Tracker"}) {
            assertEquals(receiver, Arrays.asList(receiver + ".onReceive(" + referrer + ")"), SdkCalls.named(receiver + ".onReceive"));
        }
        assertEquals(referrer, app.getSharedPreferences("mdotm", Context.MODE_PRIVATE).getString("referrer", null));
        assertTrue(ReferralReceiver.retrieveReferralParams(app).containsValue("spring_sale"));
        // getAdNetwork parses the stored referrer: utm_source gives "12" and utm_campaign gives
        // "spring_sale".
        Utils.getAdNetwork(app);
        assertEquals("12", Utils.getAdNetworkSource_JNI());
        assertEquals("spring_sale", Utils.getAdNetworkCampaign_JNI());
    }

    private byte[] asset(String name) throws Exception {
        // The whole asset is read so it can be compared byte for byte with the deployed copy.
        try (InputStream in = app.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void assetDeployKeepsTheActivityCopiesAndReplacesTheDatabases() throws Exception {
        // the activity copies an asset only once; the game's deploys replace the copy with the asset
        launch();
        // Every deployed file lands in an "assets" folder under the app's data directory.
        File dir = new File(app.getApplicationInfo().dataDir, "assets");
        activity.deployToData();
        assertTrue(Utils.deployGameDBToData());
        assertTrue(Utils.deployUserDBToData());
        String[] names = {"bingo.db", "tips.txt", "bingo_game.db", "bingo_user.db"};
        for (String name : names) {
            assertArrayEquals(name, asset(name), Files.readAllBytes(new File(dir, name).toPath()));
            // Each copy is overwritten with "played" so the second round can show which deploys
            // rewrite their file.
            Files.write(new File(dir, name).toPath(), "played".getBytes());
        }
        activity.deployToData();
        assertTrue(Utils.deployGameDBToData());
        assertTrue(Utils.deployUserDBToData());
        for (String name : names) {
            // Only the bingo_ databases deployed by Utils are restored from the assets. The
            // activity's copies keep the "played" content.
            byte[] expected = name.startsWith("bingo_") ? asset(name) : "played".getBytes();
            assertArrayEquals(name, expected, Files.readAllBytes(new File(dir, name).toPath()));
        }
    }

    @Test
    public void appRedeemSendsTheEngagement() throws Exception {
        launch();
        await(() -> server.received("/redeem_android.php").size() == 1);
        Map<String, String> params = server.received("/redeem_android.php").get(0).params();
        assertEquals("356938035643809", params.get("uuid"));
        assertEquals("0", params.get("actionid"));
        assertEquals(md5("356938035643809" + "1234567"), params.get("k"));
        assertEquals(md5("356938035643809" + "0" + "1234567"), params.get("actionidk"));
    }

    @Test
    public void launchWithoutPhoneStateStillSendsTheEngagement() throws Exception {
        // Without the permission the device id is null, the imei parameter is sent empty, and k is
        // still built from whatever uuid was sent.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        launch();
        assertEquals(null, CXGDeviceUtilsCpp2java.GetDeviceID());
        await(() -> server.received("/redeem_android.php").size() == 1);
        Map<String, String> params = server.received("/redeem_android.php").get(0).params();
        assertEquals("", params.get("imei"));
        assertEquals(md5(params.get("uuid") + "1234567"), params.get("k"));
    }

    private static String md5(String text) throws Exception {
        // The digest is taken over the string's bytes in the platform's default charset.
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
        // Signum 1 makes the digest an unsigned number, and %032X pads it with leading zeros to 32
        // uppercase hex digits. For example, a digest whose first byte is 0x0a still begins with
        // "0A".
        return String.format("%032X", new BigInteger(1, digest));
    }

    @Test
    public void showTordeTecPopupAdPresentsTheLoadedAd() throws Exception {
        launch();
        // String.valueOf lets the poll compare the state's name, and it also works while the state
        // is still null.
        await(() -> "MNGAdStateLoaded".equals(String.valueOf(PopupAd.state)));
        // Once the ad has loaded, showing it starts PopupAdActivity for a result, using the SDK's
        // AD_WILL_DISAPPEAR_CODE as the request code.
        MainActivity.showTordeTecPopupAd();
        idle();
        ShadowActivity.IntentForResult shown = shadow().getNextStartedActivityForResult();
        assertEquals(PopupAdActivity.class.getName(), shown.intent.getComponent().getClassName());
        assertEquals(PopupAd.AD_WILL_DISAPPEAR_CODE, shown.requestCode);
    }

    @Test
    public void errorPaths() throws Exception {
        // billing unavailable: no store's billing service on the device
        start();
        Cpp2JavaJni jni = (Cpp2JavaJni) Cpp2JavaJni.getCpp2JavaObject();
        jni.listProduct(new String[] {"gold"});
        assertEquals("onListProductFinished(-2,[],[])", awaitCall("onListProductFinished"));
        jni.purchase("gold", "p");
        assertEquals("onPurchaseFinished(-2,\"\",\"\")", awaitCall("onPurchaseFinished"));

        // a Facebook sign-in the user cancels, then one that fails
        SocialMediaHelper.fbLogin();
        idle();
        shadow().callOnActivityResult(SIGN_IN, Activity.RESULT_CANCELED, null);
        // A cancelled sign-in reports a failure and never a completion.
        awaitCall("fbLoginFailed");
        assertTrue(calls("fbLoginCompleted").isEmpty());
        // The closed session is dropped so the next fbLogin builds a new one.
        Session.setActiveSession(null);
        SocialMediaHelper.fbLogin();
        idle();
        // An OK result that carries an error extra still fails, and the session stays unopened.
        shadow().callOnActivityResult(SIGN_IN, Activity.RESULT_OK, new Intent().putExtra("error", "network"));
        await(() -> calls("fbLoginFailed").size() == 2);
        assertFalse(Session.getActiveSession().isOpened());

        // the request token cannot be had: fail toast, no dialog
        System.setProperty("twitter4j.oauth.requestTokenURL", server.url() + "/oauth/missing");
        assertEquals("Tweet Fail", tweet("Bingo!", false));
        assertTrue(server.received("/oauth/access_token").isEmpty());
    }
}
