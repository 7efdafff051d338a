/*
 * Tests the advertiser tracking calls: the app-run ping, action taken, forwarding of
 * install-referrer values, behaviour with no network or a failing endpoint, and gzip on the HTTP
 * client. Requests go as JSON bodies to routes under the tracking path of a local server. Their
 * answers are handled in the background and change the "com.w3i.advertiser" preferences and the
 * advertiser session, which the tests read back. tearDown clears the server URL property and
 * releases each singleton manager, so no state carries into the next test.
 */
package com.w3i.advertiser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Waits.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.w3i.common.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import standin.Waits;

/** The W3i app-run ping, action taken and referral, as the app and the SDK facade drive them. */
@RunWith(RobolectricTestRunner.class)
public class W3iAdvertiserTest {
	/**
	 * Path prefix of the tracking service; routes such as "AppWasRunV2/Put" are appended to it.
	 */
	private static final String TRACKING = "/PublicServices/MobileTrackingApiRestV1.svc/";

	private StandInServer server;
	private Activity activity;
	private SharedPreferences prefs;
	/**
	 * Collects every boolean result the listener gets, in order.
	 */
	private final List<Boolean> heard = new ArrayList<Boolean>();
	/**
	 * Passing heard::add as the listener records each callback's value in heard.
	 */
	private final W3iAdvertiser listener = heard::add;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The same preferences file the SDK writes; read it to see the stored answer.
		prefs = activity.getSharedPreferences("com.w3i.advertiser", Context.MODE_PRIVATE);
	}

	@After
	public void tearDown() {
		server.stop();
		// errorPaths points this property at a failing path, so it is cleared after each test.
		System.clearProperty("w3i.server.url");
		AdvertiserManager.release();
		AdvertiserSharedData.release();
		SharedPreferenceManager.release();
		DeviceManager.release();
		NetworkConnectionManager.release();
		// Clears the session that a successful app-run creates.
		AdvertiserSessionManager.setAdvertiserSession(null);
		Log.enableLogging(false);
	}

	@Test
	public void appWasRunSendsDeviceIdsAndStoresTheAnswer() {
		// App id 0; on a fresh install the preferences hold no first-run flag yet.
		new W3iConnect(activity, true).appWasRun(0);

		JsonObject body = lastBody("AppWasRunV2/Put");
		assertEquals(0, body.get("AppId").getAsInt());
		assertTrue(body.get("IsFirstRun").getAsBoolean());
		assertFalse(body.get("IsHacked").getAsBoolean());
		// At least one device id is sent, and no referral inputs are sent when no referrer has
		// been received.
		assertTrue(body.getAsJsonArray("UDIDs").size() > 0);
		assertFalse(body.has("AndroidMarketReferralInputs"));
		// The request is posted as JSON.
		assertEquals("application/json", server.received(TRACKING).get(0).headers.getFirst("Content-Type"));

		// The answer is handled in the background: IsFirstRun turns false and the device id the
		// server gave is stored, and both are awaited.
		await(() -> !prefs.getBoolean("IsFirstRun", true) && prefs.getString("W3iDeviceId", null) != null);
		assertTrue(AdvertiserSessionManager.hasAdvertiserSession());
		String deviceId = prefs.getString("W3iDeviceId", null);

		// The next ping is no first run and names the device by the id the server gave it.
		new W3iConnect(activity, true).appWasRun(0);
		await(() -> server.received(TRACKING + "AppWasRunV2/Put").size() == 2);
		body = lastBody("AppWasRunV2/Put");
		assertFalse(body.get("IsFirstRun").getAsBoolean());
		// The stored id is sent back as a UDID entry of Type "7".
		assertTrue(body.getAsJsonArray("UDIDs").toString().contains("{\"Type\":\"7\",\"Value\":\"" + deviceId + "\"}"));
	}

	@Test
	public void actionTakenReportsSuccessToTheListener() {
		// initialize keeps the listener, which later hears the outcome of actionTaken.
		AdvertiserManager.initialize(activity, true, listener);
		AdvertiserManager.actionTaken(42);

		JsonObject body = lastBody("ActionTaken/Put");
		assertEquals(42, body.get("ActionId").getAsInt());
		// Here IsHacked is sent as the string "false", while the app-run body carries it as a JSON
		// boolean.
		assertEquals("false", body.get("IsHacked").getAsString());
		await(() -> !heard.isEmpty());
		// Exactly one callback, with true for the successful answer.
		assertEquals(List.of(true), heard);

		// No app-run has reached the server yet: the next one is still the first run.
		AdvertiserManager.appWasRun(0);
		// actionTaken leaves the first-run flag alone, so this ping still reports a first run.
		assertTrue(lastBody("AppWasRunV2/Put").get("IsFirstRun").getAsBoolean());
	}

	@Test
	public void installReferrerParamsGoWithTheNextPing() {
		// The referrer is URL-encoded: spring%20sale becomes "spring sale".
		Intent intent = new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source=news&utm_campaign=spring%20sale&gclid=x");
		new ReferralReceiver().onReceive(activity.getApplicationContext(), intent);

		new W3iConnect(activity, true).appWasRun(0);

		JsonObject inputs = lastBody("AppWasRunV2/Put").getAsJsonObject("AndroidMarketReferralInputs");
		assertEquals("news", inputs.get("Source").getAsString());
		assertEquals("spring sale", inputs.get("Campaign").getAsString());
		// Only Source and Campaign are kept; gclid is not forwarded, so the object has two
		// entries.
		assertEquals(2, inputs.size());
		// Sent once: removed when the server has taken the ping.
		await(() -> ReferralReceiver.retrieveReferralParams(activity) == null);
	}

	@Test
	public void errorPaths() throws Exception {
		// No network: nothing is sent.
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, the SDK sends nothing and calls no listener.
		shadowOf(cm).setActiveNetworkInfo(null);
		new W3iConnect(activity, true, listener).appWasRun(0);
		new W3iConnect(activity, true, listener).actionTaken(1);
		// The sleep gives background threads time to run, and idling the main looper delivers any
		// posted callback, so the empty checks below do not pass just because nothing has run yet.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.received(TRACKING).isEmpty());
		assertTrue(heard.isEmpty());

		// A failed answer (no such service): the first-run flag stays and the listener hears false.
		shadowOf(cm).setActiveNetworkInfo(network);
		// Points the SDK at a path with no service behind it, so the ping gets a failed answer.
		System.setProperty("w3i.server.url", server.url() + "/gone/");
		new W3iConnect(activity, true, listener).appWasRun(0);
		await(() -> !heard.isEmpty());
		assertEquals(List.of(false), heard);
		// On failure no answer is stored: the first-run flag stays, no device id is saved and no
		// session is made.
		assertTrue(prefs.getBoolean("IsFirstRun", true));
		assertNull(prefs.getString("W3iDeviceId", null));
		assertFalse(AdvertiserSessionManager.hasAdvertiserSession());
	}

	@Test
	public void serverRequestReadsTheAnswerItAskedToBeCompressed() throws Exception {
		// Called directly, without the SDK around it; returns the answer body as a string.
		String answer = new HttpConnectionManager().executeServerRequest(server.url() + TRACKING + "ActionTaken/Put", "{\"ActionId\":7}");
		// The client asks for a gzip answer and returns "SUCCESS", so it read the compressed body
		// back as text.
		assertEquals("gzip", server.received(TRACKING).get(0).headers.getFirst("Accept-Encoding"));
		assertEquals("SUCCESS", answer);
	}

	/** Waits for the request to reach the stand-in and returns the JSON body of the latest one. */
	private JsonObject lastBody(String route) {
		// Requests run in the background, so the wait ends once the route has at least one
		// request; then the newest body is parsed.
		await(() -> !server.received(TRACKING + route).isEmpty());
		return Waits.lastBody(server, TRACKING + route);
	}

}
