package com.tordetec.appsponsorsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.appflood.AppFlood;
import com.appflood.cache.NotificationCache;
import com.appflood.notification.NotificationScheduler;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import standin.AppFloodRoutes;
import standin.StandInServer;

/** TordeTec popup ad (as MainActivity loads and shows it) and AppFlood init/notifications/events. */
@RunWith(RobolectricTestRunner.class)
public class TordetecTest {
    private StandInServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        PopupAd.state = PopupAd.AdState.MNGAdStateCreated;
        PopupAd.autoDisplay = false;
        ReflectionHelpers.setStaticField(PopupAd.class, "cachedResponse", null);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadPostsBidAndEmbedsImage() throws Exception {
        new PopupAd(host, "zone-1").load();
        waitFor(() -> PopupAd.state == PopupAd.AdState.MNGAdStateLoaded);

        JSONObject bid = new JSONObject(server.received("/2/bid").get(0).body);
        assertEquals("zone-1", bid.getString("zid"));
        assertEquals("1", bid.getString("instl"));
        assertEquals(1, server.received("/tordetec/img.png").size());
        String html = new JSONObject((String) ReflectionHelpers.getStaticField(PopupAd.class, "cachedResponse")).getString("html");
        assertTrue(html, html.contains("<img src='data:image/png;base64,"));
        assertFalse(html, html.contains("/tordetec/img.png"));
    }

    @Test
    public void failedOrEmptyBidLeavesAdLoadableAgain() throws Exception {
        for (String zone : new String[] {"fail", "empty"}) {
            PopupAd ad = new PopupAd(host, zone);
            ad.load();
            waitFor(() -> server.received("/2/bid").size() > 0 && PopupAd.state == PopupAd.AdState.MNGAdStateCreated);
            assertNull(shadowOf(host).getNextStartedActivityForResult());
        }
        // a later presentAd() asks again and shows what it gets
        PopupAd ad = new PopupAd(host, "zone-2");
        ad.presentAd();
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        assertEquals(3, server.received("/2/bid").size());
        assertTrue(shadowOf(host).getNextStartedActivityForResult().intent.getStringExtra("html").contains("zid=zone-2"));
    }

    @Test
    public void adWithoutImageIsShownRaw() throws Exception {
        PopupAd ad = new PopupAd(host, "noimage");
        ad.load();
        waitFor(() -> server.received("/2/bid").size() == 1 && PopupAd.state == PopupAd.AdState.MNGAdStateCreated);
        ad.presentAd();
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        String html = shadowOf(host).getNextStartedActivityForResult().intent.getStringExtra("html");
        assertTrue(html, html.startsWith("<html><head>") && html.endsWith("</body></html>") && html.contains(">Ad</a>"));
        assertEquals(1, server.received("/2/bid").size());
    }

    @Test
    public void appFloodSchedulesNotificationsAndReportsEvents() throws Exception {
        ReflectionHelpers.setStaticField(NotificationScheduler.class, "instance", null);
        NotificationCache.getInstance().loaded = false;
        long start = System.currentTimeMillis();
        AppFlood.initialize(host, "app-key-1", "secret-1", 0);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.getSystemService(Context.ALARM_SERVICE));
        waitFor(() -> alarms.getScheduledAlarms().size() == 3);

        StandInServer.Received request = server.received("/appflood/notification").get(0);
        assertEquals("app-key-1", request.params().get("app_key"));
        assertEquals("5", StandInServer.parseForm(request.body).get("count"));
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        assertTrue(first.getTriggerAtMs() >= start + 30000 && first.getTriggerAtMs() < start + 60000);

        alarms.fireAlarm(first);
        waitFor(() -> AppFloodRoutes.events().size() == 1);
        JSONObject event = new JSONObject(AppFloodRoutes.events().get(0));
        assertEquals("n1", event.getString("id"));
        assertEquals("Notification 1 for app-key-1", event.getString("title"));
    }

    /** Runs the main looper until the condition holds (background threads get up to 5 s). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
