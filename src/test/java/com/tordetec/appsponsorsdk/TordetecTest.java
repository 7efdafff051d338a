/*
 * Tests the popup ad's load, present, click and close flows under Robolectric against a local HTTP
 * server started for each test, and also the notification SDK's start-up, alarm scheduling and
 * event reporting. PopupAd keeps its state, listener and cached response in static fields that
 * every instance shares, so setUp resets them and the Voxel SDK's init flags before each test.
 * Tests steer the server's answers through the zone id they pass, such as "fail", "empty",
 * "noimage", "brokenimage" or "campaign-7". They start the PopupAdActivity that presentAd asks for
 * by hand from the captured intent, and they poll background work with await.
 */
package com.tordetec.appsponsorsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Waits.*;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;

import com.appflood.AppFlood;
import com.appflood.cache.NotificationCache;
import com.appflood.notification.NotificationScheduler;
import com.belriza.sdk.VoxelSDK;
import com.belriza.sdk.ad.VoxelAppDialogImpl;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.AppFloodRoutes;
import standin.StandInServer;

/** TordeTec popup ad (as MainActivity loads and shows it) and AppFlood init/notifications/events. */
@RunWith(RobolectricTestRunner.class)
public class TordetecTest {
    /**
     * Started fresh in setUp and stopped in tearDown; it records every request it gets, so tests
     * can count them by path and read their bodies.
     */
    private StandInServer server;
    /**
     * A plain activity that has gone through the whole lifecycle; presentAd starts the popup from
     * it, so its shadow collects the started intents.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // The shared state is what the tests await on, so it must start at Created; otherwise a
        // Loaded state left by an earlier test would end the waits at once.
        PopupAd.state = PopupAd.AdState.MNGAdStateCreated;
        PopupAd.autoDisplay = false;
        PopupAd.popupAdListener = null;
        // With no cached response, load has to ask the server again, and the bid counts asserted
        // below depend on that.
        ReflectionHelpers.setStaticField(PopupAd.class, "cachedResponse", null);
        // PopupAdActivity initializes the Voxel SDK once per process: let it start anew on this server
        ReflectionHelpers.setStaticField(VoxelSDK.class, "isInitialized", false);
        ReflectionHelpers.setStaticField(VoxelSDK.class, "apiClient", null);
        // setup() drives create, start and resume, so this activity can start others and record
        // them.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadPostsBidAndEmbedsImage() throws Exception {
        // load returns before the answer arrives; the shared state moves to Loaded once the bid
        // and its image have been handled.
        new PopupAd(host, "zone-1").load();
        await(() -> PopupAd.state == PopupAd.AdState.MNGAdStateLoaded);

        // The first POST body to /2/bid is parsed as JSON; zid carries the zone id and instl is
        // sent as the string "1", not as a number.
        JSONObject bid = new JSONObject(server.received("/2/bid").get(0).body);
        assertEquals("zone-1", bid.getString("zid"));
        assertEquals("1", bid.getString("instl"));
        // The ad image is fetched exactly once while loading.
        assertEquals(1, server.received("/tordetec/img.png").size());
        // The cached html has the image inlined as a base64 data URI, and the image's own path no
        // longer appears in it.
        String html = new JSONObject((String) ReflectionHelpers.getStaticField(PopupAd.class, "cachedResponse")).getString("html");
        assertTrue(html, html.contains("<img src='data:image/png;base64,"));
        assertFalse(html, html.contains("/tordetec/img.png"));
    }

    @Test
    public void presentOpensPopupWithAdAndCallsWinUrl() throws Exception {
        PopupAd ad = new PopupAd(host, "zone-2");
        ad.load();
        await(() -> PopupAd.state == PopupAd.AdState.MNGAdStateLoaded);
        ad.presentAd(); // what MainActivity.showTordeTecPopupAd() runs on the UI thread
        // The popup is started for a result on the host; getNext removes the intent from the
        // shadow's queue.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PopupAd.AD_WILL_DISAPPEAR_CODE, started.requestCode);
        Intent intent = started.intent;
        assertEquals(PopupAdActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("html").contains("<img src='data:image/png;base64,"));
        // The ad's size travels as int extras; a default of 0 would fail these checks if the
        // extras were missing.
        assertEquals(300, intent.getIntExtra("width", 0));
        assertEquals(250, intent.getIntExtra("height", 0));
        // The win URL is the server's win route with the zone id as its query.
        assertEquals(server.url() + "/tordetec/win?zid=zone-2", intent.getStringExtra("win_url"));
        // Presenting moves the shared state from Loaded to Displayed.
        assertEquals(PopupAd.AdState.MNGAdStateDisplayed, PopupAd.state);

        // The popup is built from the very intent presentAd produced, as the system would start
        // it.
        PopupAdActivity popup = Robolectric.buildActivity(PopupAdActivity.class, intent).setup().get();
        // 258 is the ad's WebView, the same id the click helper casts to WebView.
        assertNotNull(popup.findViewById(258));
        // Starting the popup sends the win URL request; the wait ends when the server has seen it
        // once.
        await(() -> server.received("/tordetec/win").size() == 1);
    }

    @Test
    public void closeButtonFinishesAndAdShowsAgain() throws Exception {
        PopupAd ad = new PopupAd(host, "zone-3");
        // Loads and presents the ad, then builds the popup from the intent it asked for.
        PopupAdActivity popup = show(ad);
        // 259 is the view whose click closes the popup.
        popup.findViewById(259).performClick();
        assertTrue(popup.isFinishing());
        // The host receives this code as the popup's result.
        assertEquals(PopupAdActivity.RESULT_AD_FINISHED, shadowOf(popup).getResultCode());
        // Pins the result code's value at 3.
        assertEquals(3, PopupAdActivity.RESULT_AD_FINISHED);

        // the next showTordeTecPopupAd() loads a new ad and shows it
        ad.presentAd();
        // peek leaves the intent queued, so the assertion two lines below can still take it.
        await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        // One bid came from show and a second from this presentAd: after the close no loaded ad
        // remains, so presenting loads a new one first.
        assertEquals(2, server.received("/2/bid").size());
        // The new ad's html carries zid=zone-3, which shows it was loaded for this zone.
        assertTrue(shadowOf(host).getNextStartedActivityForResult().intent.getStringExtra("html").contains("zid=zone-3"));
    }

    @Test
    public void clickOpensRedirectModeWhichOpensFinalUrl() throws Exception {
        PopupAdActivity popup = show(new PopupAd(host, "zone-4"));
        // Acts as the WebView following the ad's link to its click URL.
        click(popup, server.url() + "/tordetec/click?zid=zone-4");
        // In redirect mode the popup finishes and starts another activity that carries the click
        // URL in its "url" extra.
        assertTrue(popup.isFinishing());
        Intent redirect = shadowOf(popup).getNextStartedActivity();
        assertEquals(server.url() + "/tordetec/click?zid=zone-4", redirect.getStringExtra("url"));

        // A PopupAdActivity started with a "url" extra resolves that URL in the background, then
        // opens the final landing URL with ACTION_VIEW and finishes.
        PopupAdActivity resolver = Robolectric.buildActivity(PopupAdActivity.class, redirect).setup().get();
        await(() -> shadowOf(resolver).peekNextStartedActivity() != null);
        assertTrue(resolver.isFinishing());
        Intent view = shadowOf(resolver).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.url() + "/tordetec/landing?zid=zone-4", view.getDataString());
    }

    @Test
    public void clickWithCampaignOpensVoxelSessionDialog() throws Exception {
        // A zone id of the form campaign-N makes the click open a Voxel session instead of
        // redirecting.
        PopupAdActivity popup = show(new PopupAd(host, "campaign-7"));
        String url = server.url() + "/tordetec/click?zid=campaign-7";
        click(popup, url);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The click shows a VoxelAppDialogImpl and starts no activity, and the popup stays open
        // while it is showing.
        assertTrue(dialog instanceof VoxelAppDialogImpl);
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(popup).getNextStartedActivity());
        assertFalse(popup.isFinishing());
        // The session request is posted once, with campaign_id "7", the number in the zone id
        // campaign-7.
        await(() -> server.received("/app_sessions.json").size() == 1);
        assertEquals("7", server.received("/app_sessions.json").get(0).params().get("campaign_id"));

        // when the session ends, the click-through goes on in redirect mode
        dialog.onBackPressed();
        // Closing the dialog ends the session; the popup then starts the redirect activity with
        // the same click URL and finishes.
        await(() -> shadowOf(popup).peekNextStartedActivity() != null);
        assertEquals(url, shadowOf(popup).getNextStartedActivity().getStringExtra("url"));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void failedOrEmptyBidLeavesAdLoadableAgain() throws Exception {
        // Both failing answers run in one loop; each must leave the state at Created and start no
        // popup.
        for (String zone : new String[] {"fail", "empty"}) {
            PopupAd ad = new PopupAd(host, zone);
            ad.load();
            // The state is already Created before load, so the wait also checks that a bid request
            // went out.
            await(() -> server.received("/2/bid").size() > 0 && PopupAd.state == PopupAd.AdState.MNGAdStateCreated);
            assertNull(shadowOf(host).getNextStartedActivityForResult());
        }
        // a later presentAd() asks again and shows what it gets
        PopupAd ad = new PopupAd(host, "zone-2");
        // With nothing loaded, presentAd starts a load itself and shows the ad once it arrives.
        ad.presentAd();
        await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        // Three bids: one for "fail", one for "empty" and one for this presentAd.
        assertEquals(3, server.received("/2/bid").size());
        assertTrue(shadowOf(host).getNextStartedActivityForResult().intent.getStringExtra("html").contains("zid=zone-2"));
    }

    @Test
    public void failedPresentIsReportedAndALaterPreloadStaysHidden() throws Exception {
        List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        // A dynamic proxy records the name of each listener method called and returns null from
        // each.
        PopupAd.popupAdListener = (PopupAd.PopupAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PopupAd.PopupAdListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        // Presenting on a failing zone reports didFailToLoad to the shared listener.
        new PopupAd(host, "fail").presentAd();
        await(() -> calls.contains("didFailToLoad"));
        // A later plain load that reaches Loaded must not start the popup, so the failed present
        // leaves no pending show behind.
        new PopupAd(host, "zone-2").load();
        await(() -> PopupAd.state == PopupAd.AdState.MNGAdStateLoaded);
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void newInstancePresentsAdLoadedByAnEarlierOne() throws Exception {
        // The loaded ad lives in static state, not in the instance that loaded it.
        new PopupAd(host, "zone-5").load();
        await(() -> PopupAd.state == PopupAd.AdState.MNGAdStateLoaded);
        // Nothing is awaited: the new instance finds the ad already Loaded and starts the popup at
        // once.
        new PopupAd(host, "zone-5").presentAd(); // as after MainActivity is made anew
        assertTrue(shadowOf(host).getNextStartedActivityForResult().intent.getStringExtra("html").contains("zid=zone-5"));
    }

    @Test
    public void presentWaitingOnPreloadGetsAdWhoseImageFails() throws Exception {
        // present follows load before the load has finished, so it has to wait for the load's
        // result.
        PopupAd ad = new PopupAd(host, "brokenimage");
        ad.load();
        ad.presentAd();
        await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        // The image download failed, yet the ad is still shown, with the image URL left in the
        // html where a data URI would otherwise be.
        assertTrue(shadowOf(host).getNextStartedActivityForResult().intent.getStringExtra("html").contains("/tordetec/gone.png"));
    }

    @Test
    public void popupWithoutOrientationKeepsPortraitDevicePortrait() {
        // The intent has only an html extra and no orientation.
        Intent intent = new Intent(host, PopupAdActivity.class).putExtra("html", "<p>Ad</p>");
        PopupAdActivity popup = Robolectric.buildActivity(PopupAdActivity.class, intent).setup().get();
        // Robolectric's default device is portrait, so the requested orientation falls back to
        // portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, popup.getRequestedOrientation());
    }

    @Test
    public void adWithoutImageIsShownRaw() throws Exception {
        PopupAd ad = new PopupAd(host, "noimage");
        ad.load();
        // Both conditions are awaited, so the single-bid check below proves that presentAd reused
        // the loaded ad.
        await(() -> server.received("/2/bid").size() == 1 && PopupAd.state == PopupAd.AdState.MNGAdStateLoaded);
        ad.presentAd();
        await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        String html = shadowOf(host).getNextStartedActivityForResult().intent.getStringExtra("html");
        // A bid without an image is wrapped in a full html page but left otherwise as it came,
        // here a link with the text Ad.
        assertTrue(html, html.startsWith("<html><head>") && html.endsWith("</body></html>") && html.contains(">Ad</a>"));
        assertEquals(1, server.received("/2/bid").size());
    }

    @Test
    public void appFloodSchedulesNotificationsAndReportsEvents() throws Exception {
        // Clearing the scheduler singleton and the cache's loaded flag makes initialize fetch the
        // notifications again instead of using the previous test's.
        ReflectionHelpers.setStaticField(NotificationScheduler.class, "instance", null);
        NotificationCache.getInstance().loaded = false;
        // Taken before initialize, so it gives a lower bound for the alarm times checked below.
        long start = System.currentTimeMillis();
        AppFlood.initialize(host, "app-key-1", "secret-1", 0);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.getSystemService(Context.ALARM_SERVICE));
        // The three notifications are scheduled as three alarms; scheduling happens in the
        // background, so it is awaited.
        await(() -> alarms.getScheduledAlarms().size() == 3);

        StandInServer.Received request = server.received("/appflood/notification").get(0);
        assertEquals("app-key-1", request.params().get("app_key"));
        // app_key travels in the query parameters, while count "5" is in the form body.
        assertEquals("5", StandInServer.parseForm(request.body).get("count"));
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        // The earliest alarm falls between 30 and 60 seconds after the start.
        assertTrue(first.getTriggerAtMs() >= start + 30000 && first.getTriggerAtMs() < start + 60000);

        // Firing the alarm makes the SDK report an event for the first notification to the server.
        alarms.fireAlarm(first);
        await(() -> AppFloodRoutes.events().size() == 1);
        JSONObject event = new JSONObject(AppFloodRoutes.events().get(0));
        assertEquals("n1", event.getString("id"));
        // The event's title names the app key passed to initialize.
        assertEquals("Notification 1 for app-key-1", event.getString("title"));
    }

    /** Loads the ad, presents it and starts the popup activity it asks for. */
    private PopupAdActivity show(PopupAd ad) throws Exception {
        ad.load();
        await(() -> PopupAd.state == PopupAd.AdState.MNGAdStateLoaded);
        ad.presentAd();
        // Robolectric records a startActivityForResult in the for-result list and also in the
        // plain started-activities list.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        // Removing the second record keeps later getNextStartedActivity calls on the host from
        // returning this popup.
        shadowOf(host).getNextStartedActivity(); // the same start, also kept in this list
        return Robolectric.buildActivity(PopupAdActivity.class, intent).setup().get();
    }

    /** What the ad page's WebView reports when its link is followed. */
    private static void click(PopupAdActivity popup, String url) {
        WebView web = popup.findViewById(258);
        // Calls onPageStarted on the client set on the WebView directly, as WebView would when it
        // starts loading the link.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
    }

}
