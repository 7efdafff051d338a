/*
 * Robolectric tests of the Voxel session dialog. Each test starts StandInServer for the HTTP API,
 * clears the calls recorded in NativeCalls and resets VoxelSDK's static fields by reflection, then
 * drives the dialog and checks the server's received requests, the recorded native calls and the
 * reasons Listener gets. The main looper is idled by hand to run timers, and await polls for work
 * done on other threads. startSession brings a session up on a 480x800 surface; the error-path
 * tests call openDialog and show the dialog themselves.
 */
package com.belriza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Waits.*;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belriza.sdk.ad.VoxelAppDialog;
import com.belriza.sdk.ad.VoxelAppDialog.FinishReason;
import com.belriza.sdk.view.AppDialogView;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.NativeCalls;
import standin.StandInServer;

/** The Voxel session ad as the popup ad drives it, against the API stand-in and the renderer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VoxelTest {
    private StandInServer server;
    /**
     * JUnit makes a new instance for each test, so each test starts with fresh counts.
     */
    private final Listener listener = new Listener();
    private VoxelAppDialog dialog;
    private AppDialogView view;
    private PlayerEngine engine;

    /** Records what PopupAdActivity's StateListener gets; it answers true as that one does. */
    static class Listener implements VoxelAppDialog.StateListener {
        int started;
        final List<FinishReason> finished = Collections.synchronizedList(new ArrayList<FinishReason>());

        public void onSessionStarted() {
            started++;
        }

        public boolean onSessionFinished(FinishReason reason, int num) {
            finished.add(reason);
            return true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, so received holds only this test's requests.
        server = StandInServer.start();
        NativeCalls.clear();
        // Nulling these statics and isInitialized makes each initialize start from scratch instead
        // of reusing an earlier test's client and monitor.
        for (String name : new String[] {"apiClient", "appContext", "connectionMonitor"}) {
            field(VoxelSDK.class, name).set(null, null);
        }
        field(VoxelSDK.class, "isInitialized").set(null, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initializeRanksTheDatacenterByMeasuredLatency() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VoxelSDK.initialize(activity.getApplicationContext(), "YOUR_VOXEL_APP_ID", "YOUR_VOXEL_APP_SECRET");

        // The machine of "down" never answers; the ranking comes once the monitor's wait is over.
        await(() -> {
            // Advancing the looper in 50 ms steps runs the monitor's delayed work until a ranking
            // exists.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return !VoxelSDK.getConnectionMonitor().getBestDatacenters().isEmpty();
        });
        assertEquals(Arrays.asList("local"), VoxelSDK.getConnectionMonitor().getBestDatacenters());
        assertTrue(VoxelSDK.canRunSession());
        Map<String, String> query = server.received("/api/machines/test_machines").get(0).params();
        assertEquals("YOUR_VOXEL_APP_ID", query.get("token"));
        // Only the signature's length is checked, not its value.
        assertEquals(64, query.get("signature").length());
        assertEquals(2, NativeCalls.named("native_cm_latency_test").size());
        assertTrue(NativeCalls.named("native_cm_latency_test").get(0).endsWith("\"127.0.0.1\"," + port() + ")"));
    }

    @Test
    public void sessionDialogStartsTheStream() throws Exception {
        String id = startSession();

        Map<String, String> create = server.received("/app_sessions.json").get(0).params();
        assertEquals("77", create.get("campaign_id"));
        String connection = NativeCalls.named("native_player_set_connection_message").get(0);
        // The 480x800 size set in startSession goes into the connection message.
        assertTrue(connection, connection.contains("\"width\":480,\"height\":800"));
        assertEquals("native_player_connect(\"127.0.0.1\"," + port() + ",\"token-" + id + "\")",
                NativeCalls.named("native_player_connect").get(0));
        assertEquals(1, listener.started);
        // The first metric of the session reports success with the session's token.
        Map<String, String> metric = awaitMetric(id, 1);
        assertEquals("true", metric.get("success"));
        assertEquals("token-" + id, metric.get("session_token"));
    }

    @Test
    public void campaignTimerEndsTheSession() throws Exception {
        String id = startSession();
        assertEquals(View.VISIBLE, view.getProgressContainer().getVisibility());

        // Three seconds of looper time let the campaign timer fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEnded(id, FinishReason.TIMER_FINISHED);
    }

    @Test
    public void closeButtonEndsTheSessionAfterItsDelay() throws Exception {
        String id = startSession();
        assertNotEquals(View.VISIBLE, view.getCloseButton().getVisibility());

        // One second covers the close button's delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, view.getCloseButton().getVisibility());
        view.getCloseButton().performClick();

        assertEnded(id, FinishReason.USER_CLOSED);
    }

    @Test
    public void backEndsTheSession() throws Exception {
        String id = startSession();

        ((Dialog) dialog).onBackPressed();

        assertEnded(id, FinishReason.USER_CLOSED);
        assertTrue(!((Dialog) dialog).isShowing());
    }

    @Test
    public void touchesBecomeEventsForTheRenderer() throws Exception {
        startSession();
        engine.onDrawFrame(null);
        // Touches go straight to the renderer's surface, the Voxel view's first child.
        View surface = view.getVoxelView().getChildAt(0);

        // On 480x800, x/480 and y/800 give (240,200) as 0.500, 0.250 and (120,600) as 0.250,
        // 0.750.
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 200, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 600, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 120, 600, 0));
        // Runs the posted sends; down and up go reliable, the move does not, with sequence 1 to 3
        // and touch types 0 to 2.
        shadowOf(Looper.getMainLooper()).idle();

        // sequence, type, reliable, [pointer:touch type:x:y:pressure]
        assertEquals(Arrays.asList("native_send_event(1,0,true,[0:0:0.500:0.250:1.00])",
                "native_send_event(2,0,false,[0:1:0.250:0.750:1.00])",
                "native_send_event(3,0,true,[0:2:0.250:0.750:1.00])"), NativeCalls.named("native_send_event"));
    }

    // ---- error paths ----

    @Test
    public void unreachableApiFailsWithApiConnect() throws Exception {
        // Port 0 gets a free port, and closing the socket leaves nothing listening there, so the
        // API URL below refuses connections.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("belriza.server.url", "http://127.0.0.1:" + closedPort);
        final List<Integer> codes = new ArrayList<Integer>();
        SessionListener failures = new SessionListener() {
            public void onSessionStarted(com.belriza.api.model.AppInfo a, com.belriza.api.model.CampaignInfo c) {
            }

            public void onSessionFailed(int errorCode, String message) {
                codes.add(errorCode);
            }

            public void onSessionFinished() {
            }
        };
        openDialog();
        // Add, remove, add: the listener ends up registered once, so exactly one code is recorded.
        view.getVoxelView().addSessionListener(failures);
        view.getVoxelView().removeSessionListener(failures);
        view.getVoxelView().addSessionListener(failures);

        dialog.show();

        await(() -> !listener.finished.isEmpty());
        assertEquals(Arrays.asList(FinishReason.FAILED), listener.finished);
        assertEquals(Arrays.asList(PlayerEngine.ErrorCode.API_CONNECT.ordinal()), codes);
        assertEquals(0, listener.started);
    }

    @Test
    public void noFrameBeforeTimeoutFailsWithTimeout() throws Exception {
        openDialog(); // the surface never gets a size, so no stream and no frame come
        dialog.show();
        await(() -> !NativeCalls.named("native_player_connect").isEmpty());
        // The session id is the digits after token- in the connect call.
        String id = NativeCalls.named("native_player_connect").get(0).replaceAll(".*token-(\\d+).*", "$1");

        // Nothing has failed after 9 s, but by 10 s the missing first frame ends the session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(listener.finished.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Arrays.asList(FinishReason.FAILED), listener.finished);
        assertEquals(0, listener.started);
        assertEquals("false", awaitMetric(id, 1).get("success"));
    }

    @Test
    public void sessionTheApiRefusesFails() throws Exception {
        openDialog(new VoxelAppConfig()); // no campaign
        dialog.show();

        await(() -> !listener.finished.isEmpty());
        assertEquals(Arrays.asList(FinishReason.FAILED), listener.finished);
        // Six more refusals: unless each frees its connection, the client's five to the API run out.
        FutureTask<Integer> refusals = new FutureTask<Integer>(() -> {
            int refused = 0;
            for (int i = 0; i < 6; i++) {
                refused += VoxelSDK.getApiClient().createSession(new VoxelAppConfig()).isSuccess() ? 0 : 1;
            }
            return refused;
        });
        // Run off the test thread with a 10 s limit, so a held connection shows as a timeout; as a
        // daemon it cannot keep the JVM alive.
        Thread thread = new Thread(refusals);
        thread.setDaemon(true);
        thread.start();
        assertEquals(6, (int) refusals.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void closeWhileTheSessionIsCreatedConnectsNothing() throws Exception {
        openDialog();
        dialog.show();
        ((Dialog) dialog).onBackPressed();

        // The failure's metric is sent after the create request has been answered.
        awaitMetric("0", 1);
        // Runs any work still posted, so a late connect would show before the check.
        idle();
        assertTrue(NativeCalls.named("native_player_connect").isEmpty());
        assertEquals(0, listener.started);
    }

    @Test
    public void sessionStartsAgainAfterThePause() throws Exception {
        startSession();
        VoxelAppView voxelView = view.getVoxelView();
        voxelView.surfaceDestroyed(null); // the activity pauses
        // Losing the surface ends the first session.
        await(() -> !listener.finished.isEmpty());

        voxelView.setAppConfig(77);
        voxelView.start();

        await(() -> listener.started == 2);
        // Cleared so only the frame drawn below is counted: one render shows the restarted session
        // draws.
        NativeCalls.clear();
        engine.onDrawFrame(null);
        assertEquals(1, NativeCalls.named("native_gl_render").size());
    }

    // ---- helpers ----

    /** Initializes the SDK and makes the dialog as PopupAdActivity does, with a plain activity. */
    private void openDialog() throws Exception {
        VoxelAppConfig config = new VoxelAppConfig();
        config.setCampaignId(77);
        openDialog(config);
    }

    private void openDialog(VoxelAppConfig config) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VoxelSDK.initialize(activity.getApplicationContext(), "YOUR_VOXEL_APP_ID", "YOUR_VOXEL_APP_SECRET");
        dialog = VoxelSDK.createSessionDialog(activity, config);
        dialog.setStateListener(listener);
        // The view is found in the dialog's window tree, and the engine is read from a private
        // field so the test can drive it.
        view = find(((Dialog) dialog).getWindow().getDecorView(), AppDialogView.class);
        engine = (PlayerEngine) field(VoxelAppView.class, "mPlayerEngine").get(view.getVoxelView());
    }

    /** Shows the dialog on a 480x800 surface until the session has started; returns its id. */
    private String startSession() throws Exception {
        openDialog();
        // What the GL thread does once the surface is laid out (Robolectric runs no GL thread).
        engine.onSurfaceChanged(null, 480, 800);
        dialog.show();
        await(() -> listener.started == 1);
        return NativeCalls.named("native_player_connect").get(0).replaceAll(".*token-(\\d+).*", "$1");
    }

    private void assertEnded(String id, FinishReason reason) throws Exception {
        await(() -> !listener.finished.isEmpty());
        assertEquals(Arrays.asList(reason), listener.finished);
        // An ended session has sent two metrics; the second reports success.
        assertEquals("true", awaitMetric(id, 2).get("success"));
        assertTrue(!NativeCalls.named("native_player_disconnect").isEmpty());
    }

    /** The n-th metric the app sent for the session. */
    private Map<String, String> awaitMetric(String id, int n) throws Exception {
        String path = "/app_sessions/" + id + "/update_metric";
        // Waits for at least n, then asserts exactly n, so an extra metric fails the test.
        await(() -> server.received(path).size() >= n);
        assertEquals(n, server.received(path).size());
        assertEquals("PUT", server.received(path).get(n - 1).method);
        return server.received(path).get(n - 1).params();
    }

    private int port() {
        return URI.create(server.url()).getPort();
    }

    /**
     * Depth-first: returns the first view of the type in child order, or null when there is none.
     */
    private static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // Lets the tests read and write the SDK's private and static fields.
        field.setAccessible(true);
        return field;
    }
}
