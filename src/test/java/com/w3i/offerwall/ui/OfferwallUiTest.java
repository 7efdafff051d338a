/*
 * Drives the offerwall screens, dialogs and MAAP ads under Robolectric, starting each one through
 * ActivityManager, ServerRequestManager or MAAPManager as a host app would. Each test clicks
 * views, then checks the intents that were started and the request bodies the server recorded.
 * setUp fills PublisherSharedDataManager and installs a listener that writes every SDK result into
 * results as "RESULT actionType". Activities opened through open are kept in opened so that
 * tearDown can finish them. tearDown then cancels requests, stops the server and resets the static
 * managers, so no session, offers, dialog or click state carries into the next test.
 */
package com.w3i.offerwall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Waits.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import com.w3i.advertiser.AdvertiserSessionManager;
import com.w3i.advertiser.AdvertiserSharedData;
import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.common.Version;
import com.w3i.offerwall.Constants;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.communication.AsyncTaskManager;
import com.w3i.offerwall.communication.BaseAsyncTask;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.dialogs.custom.FeaturedOfferDialog;
import com.w3i.offerwall.dialogs.custom.MessageDialog;
import com.w3i.offerwall.enums.W3iSDKResult;
import com.w3i.offerwall.listeners.OnW3iSDKResult;
import com.w3i.offerwall.maap.MAAPManager;
import com.w3i.offerwall.maap.NonIncentedBanner;
import com.w3i.offerwall.maap.NonIncentedInterstitialActivity;
import com.w3i.offerwall.manager.ActivityManager;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.HistoryManager;
import com.w3i.offerwall.manager.ImageCacheManager;
import com.w3i.offerwall.manager.OfferClickManager;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.offerwall.manager.PublisherSharedDataManager;
import com.w3i.offerwall.manager.SelectedCurrencyManager;
import com.w3i.offerwall.manager.SessionManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The offerwall screens, dialogs and MAAP ads, started the way a host app starts them. */
@RunWith(RobolectricTestRunner.class)
public class OfferwallUiTest {
	/**
	 * Path prefix that the tests join with an endpoint name, for example AFPP +
	 * "Offer/Qualified/Get", when reading back the requests the server received.
	 */
	private static final String AFPP = "/PublicServices/AfppApiRestV1.svc/";
	/**
	 * Prefix for MAAP endpoints, used to read the body of the MAAP offer click.
	 */
	private static final String MAAP = "/PublicServices/MaapApiRestV1.svc/";
	/** The stand-in's publisher app whose wall holds 15 offers (more than one page). */
	private static final long LARGE_WALL_APP_ID = 8080;

	/**
	 * A new server per test, started in setUp and stopped in tearDown, so each test's received()
	 * counts start from zero.
	 */
	private StandInServer server;
	private Application app;
	/**
	 * Plain activity, fully set up, used as the context every start call is made from.
	 */
	private Activity host;
	/**
	 * Each entry is the result's name, a space and the action type, so assertions build the same
	 * form, e.g. "ACTION_COMPLETE " + TYPE_INCENTED_FEATURED_ALERT.
	 */
	private final List<String> results = new ArrayList<String>();
	/**
	 * Controllers in the order they were opened; a test that finishes one early removes it here so
	 * tearDown does not pause and destroy it a second time.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		// The server is started before any manager is configured, so the first request a test
		// triggers already has an endpoint to reach.
		server = StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		// The host is set up first because its application context is what
		// PublisherSharedDataManager receives below.
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// README example: the host fills the publisher settings before it opens anything
		PublisherSharedDataManager.setContext(host.getApplicationContext());
		// Selects the publisher app whose wall has 15 offers, so the first page of 10 leaves a
		// second page for the load-more test.
		PublisherSharedDataManager.setAppId(LARGE_WALL_APP_ID);
		PublisherSharedDataManager.setUserId("player-1");
		PublisherSharedDataManager.setFeaturedOfferType(Constants.FEATURED_OFFER_TYPE_DIALOG);
		// The listener only appends; tests either wait for a given entry or clear the list before
		// the step they check.
		PublisherSharedDataManager.setSDKResultListener(new OnW3iSDKResult() {
			public void onResult(W3iSDKResult result, Integer actionType) {
				results.add(result + " " + actionType);
			}
		});
	}

	@After
	public void tearDown() {
		// Open activities are torn down first, while the managers they may call during pause, stop
		// and destroy are still configured.
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
		// In-flight requests are cancelled and the request manager released before the server
		// stops; idle() then gives the main looper a chance to run what the cancellation queued.
		AsyncTaskManager.cancelRequests();
		ServerRequestManager.getInstance().release();
		idle();
		server.stop();
		MAAPManager.destroyBanner();
		DialogManager.release();
		// The status field is static and shared by all tasks, so it is put back to PENDING for the
		// next test.
		BaseAsyncTask.status = BaseAsyncTask.STATUS.PENDING;
		SessionManager.setSession(null);
		AdvertiserSessionManager.setAdvertiserSession(null);
		OfferManager.getInstance().clear();
		SelectedCurrencyManager.getInstance().release();
		HistoryManager.getInstance().clear();
		ImageCacheManager.getInstance().release();
		// Re-enables offer clicks, so a test that ended right after a click does not leave the
		// next test's clicks blocked.
		OfferClickManager.enableClick();
		NetworkConnectionManager.release();
		AdvertiserSharedData.release();
		// Cleared last, after every release above has run.
		PublisherSharedDataManager.setContext(null);
	}

	@Test
	public void offerwallListsSortsSwitchesCurrencyLoadsMoreAndLeadsOn() {
		// Under Robolectric a started activity is not created by itself; the started intent is
		// read back and built with open.
		new ActivityManager().startOfferwallActivity(host);
		OfferwallActivity wall = open(OfferwallActivity.class, awaitStarted());
		OfferwallOfferListV2 list = find(wall.getWindow().getDecorView(), OfferwallOfferListV2.class);
		assertNull(wall.getActionBar());
		// The first page has 10 rows, and the load-more view is attached directly to the list.
		await(() -> rows(list).size() == 10 && list.loadMore != null && list.loadMore.getParent() == list);
		assertEquals("Bingo Blast", rows(list).get(0).getOffer().getDisplayName());
		assertTrue(texts(rows(list).get(0)).contains("10\nCoins"));
		// OfferIndexStop is inclusive, so a stop index of 9 plus 1 gives the 10 offers on screen.
		assertEquals(10, lastBody(server, AFPP + "Offer/Qualified/Get").getAsJsonObject("GetQualifiedOffersInputs").get("OfferIndexStop").getAsInt() + 1);
		// measured again at the same size (as older RelativeLayouts do), the list keeps its size
		list.forceLayout();
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getMeasuredHeight(), View.MeasureSpec.EXACTLY));

		SortingBar sorting = find(wall.getWindow().getDecorView(), SortingBar.class);
		// Child 1 of the sorting bar opens the sort choices. Picking item 1 makes a second
		// qualified-offers request with SortColumn 1, and it refills the list with 10 rows.
		sorting.getChildAt(1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		await(() -> server.received(AFPP + "Offer/Qualified/Get").size() == 2 && rows(list).size() == 10);
		assertEquals(1, lastBody(server, AFPP + "Offer/Qualified/Get").getAsJsonObject("GetQualifiedOffersInputs").get("SortColumn").getAsInt());

		// Child 3 opens the currency choices. Picking item 1 relabels the first row's reward as
		// "2\nGems" once the looper idles, without waiting on a new request.
		sorting.getChildAt(3).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		assertTrue(texts(rows(list).get(0)).contains("2\nGems"));

		// pull past the end and let go: the next page comes and the load-more view goes
		pull(list);
		// Rows reach 15 once the second page arrives, and the load-more view is detached from the
		// list.
		await(() -> rows(list).size() == 15 && list.loadMore.getParent() == null);
		// The second page starts at index 10, right after the first page's indexes 0 to 9.
		assertEquals(10, lastBody(server, AFPP + "Offer/Qualified/Get").getAsJsonObject("GetQualifiedOffersInputs").get("OfferIndexStart").getAsInt());

		// Row 10 is the eleventh offer. Its click opens the description screen, passes the offer
		// through the static transitOffer and the offer type as an extra, and finishes the wall.
		rows(list).get(10).performClick();
		Intent description = awaitStarted();
		assertEquals(OfferDescriptionActivity.class.getName(), description.getComponent().getClassName());
		assertEquals("Extra Offer 11", OfferDescriptionActivity.transitOffer.getDisplayName());
		assertEquals(W3iSDKResult.TYPE_INCENTED_NATIVE_OFFERWALL, description.getSerializableExtra("offerType"));
		assertTrue(wall.isFinishing());

		// Row 0 goes straight to the market, and its click body carries currency c2, the currency
		// chosen on the currency bar above.
		rows(list).get(0).performClick();
		assertEquals("market://details?id=com.example.offer1", awaitStarted().getDataString());
		assertEquals("c2", lastBody(server, AFPP + "Device/Offer/Click/Put").get("PublisherCurrencyId").getAsString());

		// bottom bar: privacy page, and the help mail after the alert's "Continue"
		assertNotNull(((ImageView) wall.findViewById(OfferwallBottomBar.ID_QUESTION_MARK)).getDrawable());
		wall.findViewById(OfferwallBottomBar.ID_PRIVACY).performClick();
		assertTrue(awaitStarted().getDataString().contains("PrivacyPolicy.aspx"));
		// The question mark opens an alert. Only its positive button leads to the help mail, whose
		// text includes the publisher SDK version, and that click also dismisses the alert.
		wall.findViewById(OfferwallBottomBar.ID_QUESTION_MARK).performClick();
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent mail = awaitStarted();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(Version.PUBLISHER));
		assertFalse(help.isShowing());

		// top bar: history, then (on a new wall) close
		findText(wall.getWindow().getDecorView(), "History").performClick();
		assertEquals(HistoryActivity.class.getName(), awaitStarted().getComponent().getClassName());
		assertTrue(wall.isFinishing());
		// The first wall finished when History opened, so its controller is removed and destroyed
		// now. A new wall is then built from a plain intent to test the "X" close.
		opened.remove(0).pause().stop().destroy();
		OfferwallActivity again = open(OfferwallActivity.class, new Intent(host, OfferwallActivity.class));
		findText(again.getWindow().getDecorView(), "X").performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void aSecondLaunchLeavesTheOpenWallAndARestoredWallDownloadsAgain() {
		// Built directly rather than through ActivityManager, and registered in opened so that
		// tearDown finishes it.
		ActivityController<OfferwallActivity> wall = Robolectric.buildActivity(OfferwallActivity.class, new Intent(host, OfferwallActivity.class)).setup();
		opened.add(wall);
		// The first page of 10 offers reaches OfferManager before the duplicate launch.
		await(() -> OfferManager.getInstance().size() == 10);
		// The second instance is only created, and it finishes itself during onCreate because a
		// wall is already open.
		ActivityController<OfferwallActivity> duplicate = Robolectric.buildActivity(OfferwallActivity.class, new Intent(host, OfferwallActivity.class)).create();
		assertTrue(duplicate.get().isFinishing());
		duplicate.destroy();
		// Six seconds of looper time let any delayed work from the duplicate run. The first wall's
		// 10 offers remain afterwards, and no completion is reported for the native wall.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(10, OfferManager.getInstance().size());
		assertFalse(results.contains("ACTION_COMPLETE " + W3iSDKResult.TYPE_INCENTED_NATIVE_OFFERWALL));

		// recreated from its saved state at the same orientation: a new session and download
		wall.recreate();
		// A second qualified-offers request shows that the recreated wall downloaded its offers
		// again rather than reusing them.
		await(() -> server.received(AFPP + "Offer/Qualified/Get").size() == 2);
	}

	@Test
	public void offerDescriptionProceedsToTheMarketOrCloses() {
		// A minimal offer with id 9, built by the offer helper below.
		OfferBasic offer = offer(9, "Extra Offer 9");
		new ActivityManager().startOfferDescriptionActivity(host, offer, W3iSDKResult.TYPE_INCENTED_FEATURED_ALERT);
		OfferDescriptionActivity described = open(OfferDescriptionActivity.class, awaitStarted());
		assertTrue(texts(described.getWindow().getDecorView()).contains("Extra Offer 9"));
		// Proceed opens the market and sends one AFPP offer click carrying OfferId 9.
		described.findViewById(OfferDescriptionLayout.ID_PROCEED).performClick();
		assertEquals("market://details?id=com.example.offer9", awaitStarted().getDataString());
		assertEquals(9, lastBody(server, AFPP + "Device/Offer/Click/Put").get("OfferId").getAsLong());
		// The only opened controller is removed here, so tearDown does not touch it.
		opened.remove(0).pause().stop(); // the market covers it
		assertTrue(described.isFinishing());

		// a non-incented offer goes through the MAAP click
		new ActivityManager().startOfferDescriptionActivity(host, offer(31, "Maap Match"), W3iSDKResult.TYPE_NON_INCENTED_FEATURED_ALERT);
		// This controller stays in opened, and tearDown finishes it.
		open(OfferDescriptionActivity.class, awaitStarted()).findViewById(OfferDescriptionLayout.ID_PROCEED).performClick();
		assertEquals("market://details?id=com.example.maap31", awaitStarted().getDataString());

		// A third description, closed without proceeding. It is the last controller in opened, so
		// it is removed from the end and destroyed.
		new ActivityManager().startOfferDescriptionActivity(host, offer, W3iSDKResult.TYPE_INCENTED_FEATURED_ALERT);
		OfferDescriptionActivity closed = open(OfferDescriptionActivity.class, awaitStarted());
		findText(closed.getWindow().getDecorView(), "X").performClick();
		assertTrue(closed.isFinishing());
		opened.remove(opened.size() - 1).pause().stop().destroy();
		// Closing reports ACTION_COMPLETE. The AFPP click count is still 1, the click from offer
		// 9, because the MAAP click used the other prefix and the closed screen sent none.
		await(() -> results.contains("ACTION_COMPLETE " + W3iSDKResult.TYPE_INCENTED_FEATURED_ALERT));
		assertEquals(1, server.received(AFPP + "Device/Offer/Click/Put").size());

		// an offer the server no longer has: its message stays over the screen until the "x" closes it
		new ActivityManager().startOfferDescriptionActivity(host, offer(99, "Gone"), W3iSDKResult.TYPE_INCENTED_FEATURED_ALERT);
		OfferDescriptionActivity gone = open(OfferDescriptionActivity.class, awaitStarted());
		// Offer 99 makes the click step show a MessageDialog. The description stays open
		// underneath until the lowercase "x" closes the message.
		gone.findViewById(OfferDescriptionLayout.ID_PROCEED).performClick();
		await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
		Dialog message = ShadowDialog.getLatestDialog();
		assertTrue(message.isShowing() && !gone.isFinishing());
		findText(message.getWindow().getDecorView(), "x").performClick();
		assertFalse(message.isShowing());
	}

	@Test
	public void historyListsTheServersHistory() {
		new ActivityManager().startHistoryActivity(host);
		HistoryActivity history = open(HistoryActivity.class, awaitStarted());
		View screen = history.getWindow().getDecorView();
		// The "Action Hero" row is awaited as the sign that the history download has been drawn.
		// The headings and other rows are checked after it appears.
		await(() -> texts(screen).contains("Action Hero"));
		List<String> texts = texts(screen);
		assertTrue(texts.containsAll(List.of("Name", "Bingo Blast", "Video Quest", "Pending", "10 Coins")));

		// "Rewards" leads back to the offerwall and finishes the history screen.
		findText(screen, "Rewards").performClick();
		assertEquals(OfferwallActivity.class.getName(), awaitStarted().getComponent().getClassName());
		assertTrue(history.isFinishing());
	}

	@Test
	public void webOfferwallAndComplexVideoOfferOpenWithTheirExtras() {
		// The web wall page lives on the test server, so its exact URL can be compared with the
		// one the WebView last loaded.
		String page = server.url() + "/w3i/web/Afpp?SessionId=1";
		new ActivityManager().startWebOfferwallActivity(host, page, W3iSDKResult.TYPE_INCENTED_WEB_OFFERWALL);
		WebOfferwallActivity web = open(WebOfferwallActivity.class, awaitStarted());
		WebView view = find(web.getWindow().getDecorView(), WebView.class);
		assertEquals(page, shadowOf(view).getLastLoadedUrl());
		// A market link is taken over rather than loaded in the page, and its URL is started as an
		// intent. The w3iofferwall:close scheme finishes the activity.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "market://details?id=com.example.web"));
		assertEquals("market://details?id=com.example.web", awaitStarted().getDataString());
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "w3iofferwall:close");
		assertTrue(web.isFinishing());

		String video = server.url() + "/w3i/video/2.mp4";
		// The video URL, action URL, currency "c1" and parent offer id 2 all go in as extras. The
		// later click body is checked against that id.
		new ActivityManager().startComplexVideoOfferActivity(host, video, server.url() + "/w3i/action/2", "c1", 2, W3iSDKResult.TYPE_INCENTED_NATIVE_OFFERWALL);
		ComplexVideoOfferActivity cvo = open(ComplexVideoOfferActivity.class, awaitStarted());
		VideoView player = find(cvo.getWindow().getDecorView(), VideoView.class);
		assertEquals(video, shadowOf(player).getVideoURIString());
		// Signals the end of playback. This makes the screen fetch the action URL once and fill
		// the flipper with two pages.
		shadowOf(player).getOnCompletionListener().onCompletion(null);
		ViewFlipper pager = find(cvo.getWindow().getDecorView(), ViewFlipper.class);
		await(() -> pager.getChildCount() == 2);
		assertEquals(1, server.received("/w3i/action/2").size());
		assertEquals("Extra 201", texts(pager.getChildAt(0)).get(0));

		// The first page's click opens its market link and sends a CTA click with ParentOfferId 2.
		// The screen then finishes on a later turn of the looper, which is why it is awaited.
		pager.getChildAt(0).performClick();
		assertEquals("market://details?id=com.example.cta201", awaitStarted().getDataString());
		assertEquals(2, lastBody(server, "/PublicServices/CtaApiRestV1.svc/Device/Offer/Click/Put").get("ParentOfferId").getAsLong());
		await(cvo::isFinishing);
	}

	@Test
	public void featuredOfferAndMessageDialogsTakeTheUsersAnswer() {
		// The featured offer is fetched and shown as a dialog on the host.
		ServerRequestManager.getInstance().getFeaturedOffer(host);
		await(() -> ShadowDialog.getLatestDialog() instanceof FeaturedOfferDialog);
		Dialog featured = ShadowDialog.getLatestDialog();
		assertTrue(texts(featured.getWindow().getDecorView()).containsAll(List.of("Earn Free Coins", "Bingo Blast")));
		// "Get it Now" dismisses the dialog and opens the offer's market link. This is the one
		// AFPP click counted below.
		findText(featured.getWindow().getDecorView(), "Get it Now").performClick();
		assertFalse(featured.isShowing());
		assertEquals("market://details?id=com.example.offer1", awaitStarted().getDataString());

		results.clear();
		ServerRequestManager.getInstance().getFeaturedOffer(host);
		// Both dialogs are FeaturedOfferDialog instances, so the second one is recognised by not
		// being the same object as the first.
		await(() -> ShadowDialog.getLatestDialog() != featured);
		// "Cancel" ends the action with ACTION_COMPLETE and sends no click, so the click count
		// stays 1.
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cancel").performClick();
		await(() -> results.contains("ACTION_COMPLETE " + W3iSDKResult.TYPE_INCENTED_FEATURED_ALERT));
		assertEquals(1, server.received(AFPP + "Device/Offer/Click/Put").size());

		// the server's violations: "Ok" closes the message and the action is over
		results.clear();
		// Offer 99 makes the server answer with a violation, which is shown in a MessageDialog.
		ServerRequestManager.getInstance().saveOfferClick(host, offer(99, "Gone"), W3iSDKResult.TYPE_INCENTED_FEATURED_ALERT);
		await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
		MessageDialog message = (MessageDialog) ShadowDialog.getLatestDialog();
		assertTrue(texts(message.getWindow().getDecorView()).contains("Offer 99 is no longer available"));
		findText(message.getWindow().getDecorView(), "Ok").performClick();
		assertFalse(message.isShowing());
		await(() -> results.contains("ACTION_COMPLETE " + W3iSDKResult.TYPE_INCENTED_FEATURED_ALERT));
	}

	@Test
	public void maapBannerInterstitialAndFeaturedOffer() {
		// MAAP calls need a session, and the session id is later found inside the banner's HTML.
		long session = createSession();
		List<View> banners = new ArrayList<View>();
		// A true return means the banner request started. The listener then receives the banner
		// view once.
		assertTrue(MAAPManager.createBanner(host, banners::add));
		await(() -> banners.size() == 1);
		NonIncentedBanner banner = (NonIncentedBanner) banners.get(0);
		assertTrue(shadowOf(banner).getLastLoadDataWithBaseURL().data.contains("Banner ad for session " + session));
		assertEquals(View.VISIBLE, banner.getVisibility());
		// A market link clicked in the banner leaves the app and is reported as
		// LEAVING_APPLICATION for the banner type.
		shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "market://details?id=com.example.maapBanner");
		assertEquals("market://details?id=com.example.maapBanner", awaitStarted().getDataString());
		await(() -> results.contains("LEAVING_APPLICATION " + W3iSDKResult.TYPE_NON_INCENTED_BANNER));
		MAAPManager.createBanner(host, banners::add);
		// A second request hands back the same banner instance, and tearDown's destroyBanner
		// clears it.
		assertSame(banner, banners.get(1));

		List<Boolean> downloads = new ArrayList<Boolean>();
		// With the flag true, the interstitial is started as soon as its download succeeds, and
		// the listener receives true.
		assertTrue(MAAPManager.createInterstitial(host, downloads::add, true));
		await(() -> downloads.size() == 1);
		Intent shown = awaitStarted();
		assertTrue(shown.getStringExtra(NonIncentedInterstitialActivity.INTENT_EXTRA_HTML_DATA).contains("Interstitial ad"));
		NonIncentedInterstitialActivity interstitial = open(NonIncentedInterstitialActivity.class, shown);
		WebView ad = find(interstitial.getWindow().getDecorView(), WebView.class);
		// The w3imaap:dismissView scheme finishes the interstitial.
		shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "w3imaap:dismissView");
		assertTrue(interstitial.isFinishing());

		// kept for later, shown once
		assertTrue(MAAPManager.createInterstitial(host, downloads::add, false));
		// With the flag false, the download succeeds but nothing is started until
		// showPendingInterstitial is called.
		await(() -> downloads.size() == 2);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(MAAPManager.showPendingInterstitial(host));
		assertTrue(awaitStarted().getStringExtra(NonIncentedInterstitialActivity.INTENT_EXTRA_HTML_DATA).contains("Interstitial ad"));
		// The pending interstitial was used by the previous call, so this call returns false and
		// reports ACTION_FAILED for the interstitial type.
		assertFalse(MAAPManager.showPendingInterstitial(host));
		await(() -> results.contains("ACTION_FAILED " + W3iSDKResult.TYPE_NON_INCENTED_INTERSTITIAL));
		assertEquals(List.of(true, true), downloads);

		MAAPManager.showFeaturedOffer(host);
		await(() -> ShadowDialog.getLatestDialog() instanceof FeaturedOfferDialog);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(texts(dialog).containsAll(List.of("Free App", "Maap Match", "Try Maap Match today")));
		// The MAAP featured offer's click goes to the MAAP click endpoint with OfferId 31 and is
		// reported as LEAVING_APPLICATION.
		findText(dialog, "Get it Now").performClick();
		assertEquals("market://details?id=com.example.maap31", awaitStarted().getDataString());
		assertEquals(31, lastBody(server, MAAP + "Device/Offer/Click/Put").get("OfferId").getAsLong());
		await(() -> results.contains("LEAVING_APPLICATION " + W3iSDKResult.TYPE_NON_INCENTED_FEATURED_ALERT));
	}

	@Test
	public void withoutSessionOrNetworkAdsFailAndTheWallAsksToConnect() {
		List<View> banners = new ArrayList<View>();
		List<Boolean> downloads = new ArrayList<Boolean>();
		// Without a session, both calls return false. The banner listener still receives a single
		// null and the download listener a single false.
		assertFalse(MAAPManager.createBanner(host, banners::add));
		assertFalse(MAAPManager.createInterstitial(host, downloads::add, true));
		assertEquals(1, banners.size());
		assertNull(banners.get(0));
		assertEquals(List.of(false), downloads);
		await(() -> results.contains("ACTION_FAILED " + W3iSDKResult.TYPE_NON_INCENTED_BANNER)
				&& results.contains("ACTION_FAILED " + W3iSDKResult.TYPE_NON_INCENTED_INTERSTITIAL));
		assertTrue(server.received("/MaapApi/").isEmpty());

		// a session, but no network
		createSession();
		// Cleared after createSession, so only the two failures below are counted, banner first
		// and then interstitial.
		results.clear();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the device reports itself offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(MAAPManager.createBanner(host, banners::add));
		assertFalse(MAAPManager.createInterstitial(host, downloads::add, false));
		await(() -> results.size() == 2);
		assertEquals(List.of("ACTION_FAILED " + W3iSDKResult.TYPE_NON_INCENTED_BANNER,
				"ACTION_FAILED " + W3iSDKResult.TYPE_NON_INCENTED_INTERSTITIAL), results);
		assertTrue(server.received("/MaapApi/").isEmpty());

		// the offerwall offers to open the Wi-Fi settings
		OfferwallActivity wall = open(OfferwallActivity.class, new Intent(host, OfferwallActivity.class));
		await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
		assertTrue(texts(wall.getWindow().getDecorView()).contains("None"));
		// "Connect" opens the Wi-Fi settings, and the wall shows no offer rows.
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Connect").performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, awaitStarted().getAction());
		assertTrue(rows(find(wall.getWindow().getDecorView(), OfferwallOfferListV2.class)).isEmpty());
	}

	/**
	 * setup() takes the activity through create, start and resume. The controller is recorded so
	 * tearDown can finish it, unless the test removes it first.
	 */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	private long createSession() {
		// Waits until SessionManager holds a session, then returns its id for checks against ad
		// content.
		ServerRequestManager.getInstance().createSession();
		await(SessionManager::hasSession);
		return SessionManager.getSessionId();
	}

	private static OfferBasic offer(long id, String name) {
		// Only the id, display name and conversion message are set. The message repeats the name
		// after a bold "Install".
		OfferBasic offer = new OfferBasic();
		offer.setId(id);
		offer.setDisplayName(name);
		offer.setFullConversionActionMessage("<b>Install</b> " + name);
		return offer;
	}

	/** Drags the list up past its end and lets go. */
	private static void pull(View list) {
		// All events share one down time as the start of the gesture. The touch begins at half the
		// list's height.
		long down = SystemClock.uptimeMillis();
		float y = list.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
		// A small first move starts the drag, and the second move goes 20000 pixels up, far past
		// any content, so the list sees a pull beyond its end.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 10, y - 50, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 10, y - 20000, 0));
		// Releasing at the last position is what ends the pull.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, 10, y - 20000, 0));
	}

	/**
	 * Keeps only OfferwallRow children in list order, skipping the load-more view and any other
	 * child, so index 0 is the first offer.
	 */
	private static List<OfferwallRow> rows(ViewGroup list) {
		List<OfferwallRow> rows = new ArrayList<OfferwallRow>();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof OfferwallRow) {
				rows.add((OfferwallRow) list.getChildAt(i));
			}
		}
		return rows;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type) {
		// Depth-first search that checks the root itself, then each child in order, and returns
		// the first match or null. A view that is not a ViewGroup ends the loop at once.
		if (type.isInstance(view)) {
			return (T) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View findText(View view, String text) {
		// Matches the whole text exactly and with case, so "X" and "x" find different views. The
		// first match in depth-first order wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

}
