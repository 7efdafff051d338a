/*
 * Drives the offerwall core through the ServerRequestManager singleton against a local server:
 * sessions, paged offers, click routing, featured offer modes, history, balance redeem, the
 * request queue, banner and interstitial downloads, CTA offers, the image cache, purchase
 * tracking, offline queuing and failure callbacks. setUp fills PublisherSharedDataManager with the
 * app id, user id, featured offer type and listeners before it takes the manager, in the order a
 * host app uses. SDK results are recorded as "result type" strings in results and featured alerts
 * in alerts. tearDown cancels queued tasks, releases the manager and drains the main looper before
 * the server stops. It then resets each static singleton and BaseAsyncTask's shared status, so the
 * next test starts with an empty queue and no session.
 */
package com.w3i.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Waits.*;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.w3i.advertiser.AdvertiserSessionManager;
import com.w3i.advertiser.AdvertiserSharedData;
import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.common.billingtracking.W3iBillingCallback;
import com.w3i.offerwall.business.Balance;
import com.w3i.offerwall.business.CTAOffer;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.communication.AsyncTaskManager;
import com.w3i.offerwall.communication.BaseAsyncTask;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.communication.requests.ActionTakenRequest;
import com.w3i.offerwall.custom.views.Banner;
import com.w3i.offerwall.dialogs.custom.FeaturedOfferDialog;
import com.w3i.offerwall.dialogs.custom.MessageDialog;
import com.w3i.offerwall.enums.SortOrder;
import com.w3i.offerwall.enums.W3iSDKResult;
import com.w3i.offerwall.listeners.ProcessCompleteListener;
import com.w3i.offerwall.maap.MAAPManager;
import com.w3i.offerwall.manager.BannerManager;
import com.w3i.offerwall.manager.HistoryManager;
import com.w3i.offerwall.manager.ImageCacheManager;
import com.w3i.offerwall.manager.ImageDownloadManager;
import com.w3i.offerwall.manager.OfferClickManager;
import com.w3i.offerwall.manager.OfferDownloadParams;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.offerwall.manager.PublisherSharedDataManager;
import com.w3i.offerwall.manager.SessionManager;
import com.w3i.offerwall.ui.ComplexVideoOfferActivity;
import com.w3i.offerwall.ui.OfferDescriptionActivity;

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
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The offerwall core driven through ServerRequestManager, the way a host app calls it. */
@RunWith(RobolectricTestRunner.class)
public class OfferwallCoreTest {
	/**
	 * Path prefixes of the tracking, offer and CTA services on the local server.
	 */
	private static final String TRACKING = "/PublicServices/MobileTrackingApiRestV1.svc/";
	private static final String AFPP = "/PublicServices/AfppApiRestV1.svc/";
	private static final String CTA = "/PublicServices/CtaApiRestV1.svc/";

	private StandInServer server;
	private Application app;
	private Activity activity;
	private ServerRequestManager requests;
	/**
	 * Each SDK result is stored as its result and type joined by a space, which is the form the
	 * assertions search for.
	 */
	private final List<String> results = new ArrayList<String>();
	/**
	 * One entry for each featured alert, holding the flag the listener was given.
	 */
	private final List<Boolean> alerts = new ArrayList<Boolean>();
	private final List<String> completed = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the host fills the publisher settings first
		PublisherSharedDataManager.setContext(app);
		PublisherSharedDataManager.setAppId(4242L);
		PublisherSharedDataManager.setUserId("player-1");
		// Dialog mode is the default; the featured offer test switches to the other modes one at a
		// time.
		PublisherSharedDataManager.setFeaturedOfferType(Constants.FEATURED_OFFER_TYPE_DIALOG);
		PublisherSharedDataManager.setFeaturedAlertListener(alerts::add);
		PublisherSharedDataManager.setSDKResultListener((result, type) -> results.add(result + " " + type));
		requests = ServerRequestManager.getInstance();
	}

	@After
	public void tearDown() {
		// Queued tasks are cancelled and the manager released first; idling then runs any
		// callbacks still posted, so none reaches the next test.
		AsyncTaskManager.cancelRequests();
		requests.release();
		idle();
		server.stop();
		// The task status is a static field shared across tests; the queue test waits for it to
		// become RUNNING, so it must start at PENDING.
		BaseAsyncTask.status = BaseAsyncTask.STATUS.PENDING;
		SessionManager.setSession(null);
		AdvertiserSessionManager.setAdvertiserSession(null);
		OfferManager.getInstance().clear();
		// Restores the batch size of 20 after the paged test sets it to 3.
		OfferManager.getInstance().setBatchSize(20);
		HistoryManager.getInstance().clear();
		ImageCacheManager.getInstance().release();
		OfferClickManager.enableClick();
		NetworkConnectionManager.release();
		AdvertiserSharedData.release();
		PublisherSharedDataManager.setContext(null);
	}

	@Test
	public void sessionIsCreatedAndEnded() {
		requests.createSession();
		await(SessionManager::hasSession);
		long id = SessionManager.getSessionId();
		// The session request carries the publisher settings from setUp.
		JsonObject body = lastBody(server, TRACKING + "Session/Get");
		assertEquals(4242, body.get("AppId").getAsLong());
		assertEquals("player-1", body.get("PublisherUserId").getAsString());
		assertTrue(body.getAsJsonArray("UDIDs").size() > 0);

		requests.endSession();
		// Ending a session is delayed: after idling no end request has been sent yet.
		idle();
		assertTrue(server.received(TRACKING + "Session/End/Put").isEmpty());
		// Moving the main looper 2 seconds ahead lets the delayed end go out, carrying the ended
		// session's id as SID.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		await(() -> server.received(TRACKING + "Session/End/Put").size() == 1);
		assertEquals(id, lastBody(server, TRACKING + "Session/End/Put").get("SID").getAsLong());
		assertFalse(SessionManager.hasSession());

		// the next session names the one that ended
		requests.createSession();
		await(() -> server.received(TRACKING + "Session/Get").size() == 2 && SessionManager.hasSession());
		// The next session request names the ended one as PreviousSessionId.
		assertEquals(id, lastBody(server, TRACKING + "Session/Get").get("PreviousSessionId").getAsLong());
	}

	@Test
	public void qualifiedOffersArriveInPages() {
		OfferManager offers = OfferManager.getInstance();
		// With a batch of 3 and 7 offers on the server, pages hold 3, 3 and 1, so the totals go 3,
		// 6, 7 and hasMore is false after the third page.
		offers.setBatchSize(3);
		int[] sizes = {3, 6, 7};
		for (int page = 0; page < 3; page++) {
			OfferDownloadParams params = offers.getDownloadParams(SortOrder.DEFAULT);
			// Each page starts at the number of offers already held: 0, 3, then 6.
			assertEquals(offers.size(), params.getStart());
			fetchOffers(params, true);
			assertEquals(sizes[page], offers.size());
			assertEquals(page < 2, offers.hasMore());
		}
		JsonObject inputs = lastBody(server, AFPP + "Offer/Qualified/Get").getAsJsonObject("GetQualifiedOffersInputs");
		// The last page asks for indexes 6 to 8, start plus batch size minus 1.
		assertEquals(6, inputs.get("OfferIndexStart").getAsInt());
		assertEquals(8, inputs.get("OfferIndexStop").getAsInt());
		assertEquals("Zoo Zone", offers.get(6).getDisplayName());
		// All three pages are served under one session request.
		assertEquals(1, server.received(TRACKING + "Session/Get").size());
	}

	@Test
	public void offerClickLeadsToMarketVideoOrActionUrl() {
		fetchOffers(OfferManager.getInstance().getDownloadParams(SortOrder.DEFAULT), true);

		// The first offer leads to a market URL and its click is posted with the offer id and the
		// currency id.
		Intent market = click(OfferManager.getInstance().get(0));
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.example.offer1", market.getDataString());
		JsonObject body = lastBody(server, AFPP + "Device/Offer/Click/Put");
		assertEquals(1, body.get("OfferId").getAsLong());
		assertEquals("c1", body.get("PublisherCurrencyId").getAsString());

		Intent video = click(OfferManager.getInstance().get(1));
		// The second offer opens ComplexVideoOfferActivity with its video and action URLs, its
		// parent id and the currency id as extras.
		assertEquals(ComplexVideoOfferActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(server.url() + "/w3i/video/2.mp4", video.getStringExtra("VideoURL"));
		assertEquals(server.url() + "/w3i/action/2", video.getStringExtra("ActionURL"));
		assertEquals(2, video.getLongExtra("ParentOfferId", 0));
		assertEquals("c1", video.getStringExtra("CurencyId"));

		Intent action = click(OfferManager.getInstance().get(2));
		// The third offer opens its action URL directly.
		assertEquals(server.url() + "/w3i/action/3", action.getDataString());
	}

	@Test
	public void featuredOfferIsShownAsThePublisherSays() {
		// In dialog mode the featured offer is shown as a FeaturedOfferDialog holding the offer's
		// text.
		requests.getFeaturedOffer(activity);
		await(() -> ShadowDialog.getLatestDialog() instanceof FeaturedOfferDialog);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Install and open Bingo Blast"));

		PublisherSharedDataManager.setFeaturedOfferType(Constants.FEATURED_OFFER_TYPE_INTERSTITIAL);
		// In interstitial mode OfferDescriptionActivity is started, and the offer is handed over
		// in its static transitOffer field.
		requests.getFeaturedOffer(activity);
		Intent description = awaitStarted();
		assertEquals(OfferDescriptionActivity.class.getName(), description.getComponent().getClassName());
		assertEquals(W3iSDKResult.TYPE_INCENTED_FEATURED_INTERSTITIAL, description.getSerializableExtra("offerType"));
		assertEquals(1, OfferDescriptionActivity.transitOffer.getId().longValue());

		PublisherSharedDataManager.setFeaturedOfferType(Constants.FEATURED_OFFER_TYPE_BANNER);
		FrameLayout parent = new FrameLayout(activity);
		// The banner is made before the request, so the featured offer can be filled into it.
		Banner banner = BannerManager.createBanner(parent, null);
		requests.getFeaturedOffer(activity);
		// Each of the three requests so far raised one featured alert.
		await(() -> alerts.size() == 3);
		assertTrue(texts(banner).contains("Bingo Blast"));
		BannerManager.release();

		PublisherSharedDataManager.setFeaturedOfferType(Constants.FEATURED_OFFER_TYPE_HIDE);
		// In hide mode no new dialog is shown and no activity is started, yet an alert with true
		// is still raised.
		Dialog shown = ShadowDialog.getLatestDialog();
		requests.getFeaturedOffer(activity);
		await(() -> alerts.size() == 4);
		assertSame(shown, ShadowDialog.getLatestDialog());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(List.of(true, true, true, true), alerts);
	}

	@Test
	public void historyIsFetchedIntoHistoryManager() {
		requests.getHistory(activity, completed::add);
		await(() -> completed.size() == 1);
		HistoryManager history = HistoryManager.getInstance();
		assertEquals(3, history.size());
		assertEquals("Video Quest", history.getItems().get(1).getDisplayName());
		assertFalse(history.hasMore());
		// History asks for indexes 0 to 19, one page of the default size of 20, and the three
		// items fit into it.
		assertEquals(19, lastBody(server, AFPP + "Device/Offer/History/Get").get("OfferIndexStop").getAsInt());
	}

	@Test
	public void balanceIsRedeemedForTheCurrencyListener() {
		List<List<Balance>> redeemed = new ArrayList<List<Balance>>();
		W3iCurrencyListener currency = redeemed::add;
		// true asks for a redeem: the available balance is redeemed and handed to the currency
		// listener.
		requests.getDeviceBalance(activity, currency, true);
		await(() -> redeemed.size() == 1);
		assertEquals("Coins", redeemed.get(0).get(0).getDisplayName());
		assertEquals("25", redeemed.get(0).get(0).getAmount());
		// The redeem is posted with a BalanceDateTime.
		assertNotNull(lastBody(server, AFPP + "Device/Balance/Redeem/Put").get("BalanceDateTime"));
		// A MessageDialog tells the user about the payment; dismissing it reports ACTION_COMPLETE
		// for the currency dialog.
		await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("You have been paid your coins"));
		ShadowDialog.getLatestDialog().dismiss();
		await(() -> results.contains("ACTION_COMPLETE " + W3iSDKResult.TYPE_CURRENCY_DIALOG));

		// nothing left to redeem; later checks still reach the server
		requests.getDeviceBalance(activity, currency, false);
		// With false only the available balance is checked; nothing is left to redeem, so the
		// listener is not called again.
		await(() -> server.received(AFPP + "Device/Balance/Available/Get").size() == 2);
		// a check made while that answer is still on its way is ignored; once it is handled, the
		// next one goes out
		await(() -> {
			// On each poll while the count is still 2, another check is issued; checks made while
			// the previous answer is pending are dropped, and the first one made after it is
			// handled brings the count to 3.
			if (server.received(AFPP + "Device/Balance/Available/Get").size() == 2) {
				requests.getDeviceBalance(activity, currency, false);
			}
			return server.received(AFPP + "Device/Balance/Available/Get").size() == 3;
		});
		// Only the first call redeemed anything.
		assertEquals(1, server.received(AFPP + "Device/Balance/Redeem/Put").size());
		assertEquals(1, redeemed.size());
		// the last answer is handled before the test ends: no balance flow is left running
		await(() -> results.stream().filter(("ACTION_COMPLETE " + W3iSDKResult.TYPE_CURRENCY_DIALOG)::equals).count() == 3);
	}

	@Test
	public void cachedRedeemIsReportedCompleteOnly() {
		List<Boolean> done = new ArrayList<Boolean>();
		// A redeem that caches the balance reports true to its callback and ACTION_COMPLETE for
		// the currency dialog, never ACTION_FAILED.
		requests.getDeviceBalanceAndCache(activity, done::add);
		await(() -> done.size() == 1);
		assertEquals(List.of(true), done);
		await(() -> results.contains("ACTION_COMPLETE " + W3iSDKResult.TYPE_CURRENCY_DIALOG));
		assertFalse(results.contains("ACTION_FAILED " + W3iSDKResult.TYPE_CURRENCY_DIALOG));
	}

	@Test
	public void immediateRequestWithItsOwnListenerLeavesTheQueueRunning() {
		requests.actionTaken(server.url() + "/w3i/action/1", activity, completed::add);
		// Busy-waits until the queue is running the first action, so the second one has to queue
		// behind it.
		while (BaseAsyncTask.status != BaseAsyncTask.STATUS.RUNNING) {
			sleep(5);
		}
		requests.actionTaken(server.url() + "/w3i/action/2", activity, completed::add);
		ActionTakenRequest immediate = new ActionTakenRequest();
		immediate.setUrl(server.url() + "/w3i/action/3");
		List<Integer> heard = new ArrayList<Integer>();
		// executeImmediate runs the request outside the queue with its own listener, which gets
		// the int 1.
		AsyncTaskManager.getInstance().executeImmediate(immediate, heard::add);
		await(() -> completed.size() == 2 && heard.size() == 1);
		// Both queued actions still complete with SUCCESS; the immediate request left the queue
		// running.
		idle();
		assertEquals(List.of("SUCCESS", "SUCCESS"), completed);
		assertEquals(List.of(1), heard);
	}

	@Test
	public void bannerAndInterstitialDownloadTogether() {
		requests.createSession();
		// A session exists before the banner and interstitial are requested.
		await(SessionManager::hasSession);
		List<View> banners = new ArrayList<View>();
		List<Boolean> downloads = new ArrayList<Boolean>();
		// Each create call returns true when the request is accepted.
		assertTrue(MAAPManager.createBanner(activity, banners::add));
		assertTrue(MAAPManager.createInterstitial(activity, downloads::add, true));
		await(() -> banners.size() == 1 && downloads.size() == 1);
		// The banner is destroyed only after its view has been delivered.
		MAAPManager.destroyBanner();
		assertNotNull(banners.get(0));
		assertEquals(List.of(true), downloads);
		// Exactly two requests went to the banner and interstitial API, one for each.
		assertEquals(2, server.received("/MaapApi/").size());
	}

	@Test
	public void ctaOffersAndClickAndActionTaken() {
		List<List<CTAOffer>> found = new ArrayList<List<CTAOffer>>();
		// The callback stores null on failure, so a failure would show up as a null entry.
		requests.getCTAOffers(2, (ok, offers) -> found.add(ok ? offers : null));
		await(() -> found.size() == 1);
		assertEquals(2, found.get(0).size());
		CTAOffer cta = found.get(0).get(0);
		assertEquals(201, cta.getOfferId().longValue());
		// The parent offer's id 2 is sent as OfferId.
		assertEquals(2, lastBody(server, CTA + "Offer/Qualified/Get").get("OfferId").getAsLong());

		// The parent id set here is sent along with the CTA click, and the click opens the CTA
		// offer's market URL.
		cta.setParentOfferId(2L);
		requests.ctaOfferClick(cta, completed::add);
		assertEquals("market://details?id=com.example.cta201", awaitStarted().getDataString());
		assertEquals(2, lastBody(server, CTA + "Device/Offer/Click/Put").get("ParentOfferId").getAsLong());

		completed.clear();
		requests.actionTaken(server.url() + "/w3i/action/2", activity, completed::add);
		await(() -> completed.size() == 1);
		assertEquals("SUCCESS", completed.get(0));
		// The action URL is called with GET, and its listener gets "SUCCESS".
		assertEquals("GET", server.received("/w3i/action/2").get(0).method);
	}

	@Test
	public void imagesAreDownloadedOnceAndCached() {
		String url = server.url() + "/w3i/icons/offer1.png";
		ImageView first = new ImageView(activity);
		List<Boolean> done = new ArrayList<Boolean>();
		// The first call downloads the image, sets it on the view, stores it in the cache and
		// reports true.
		ImageDownloadManager.getInstance().downloadBitmapToImageView(first, url, (view, ok) -> done.add(ok));
		await(() -> done.size() == 1);
		assertTrue(done.get(0));
		assertNotNull(first.getDrawable());
		assertNotNull(ImageCacheManager.getInstance().get(url));

		ImageView second = new ImageView(activity);
		// The same URL is served from the cache right away: done is checked with no wait and the
		// server sees only one image request.
		ImageDownloadManager.getInstance().downloadBitmapToImageView(second, url, (view, ok) -> done.add(ok));
		assertEquals(List.of(true, true), done);
		assertNotNull(second.getDrawable());
		assertEquals(1, server.received("/w3i/icons/").size());
	}

	@Test
	public void purchaseIsTrackedWithTheSessions() {
		requests.createSession();
		await(SessionManager::hasSession);
		// trackPurchase needs no listener; the purchase is posted once a session exists.
		W3iBillingCallback.trackPurchase("coins_100", "tx-1", "2026-01-01T10:00:00Z", 0.99f, "en_US", 2, "100 Coins");
		await(() -> server.received(TRACKING + "InAppPurchase/Put").size() == 1);
		JsonObject body = lastBody(server, TRACKING + "InAppPurchase/Put");
		assertEquals("coins_100", body.get("StoreProductId").getAsString());
		assertEquals("tx-1", body.get("StoreTransactionId").getAsString());
		assertEquals(0.99f, body.get("CostPerItem").getAsFloat(), 0.001f);
		assertEquals(2, body.get("Quantity").getAsInt());
		assertEquals("100 Coins", body.get("ProductTitle").getAsString());
		// The purchase carries the current session's id.
		assertEquals(SessionManager.getSessionId(), body.get("PublisherSessionId").getAsLong());
	}

	@Test
	public void withoutNetworkRequestsWaitUntilItIsBack() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network, requests are held instead of sent.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		List<String> outcome = new ArrayList<String>();
		requests.getQualifiedOffers(activity, OfferManager.getInstance().getDownloadParams(SortOrder.DEFAULT), listener(outcome));
		// Idle, sleep and idle again give both threads time; still nothing reaches the server and
		// the listener is not called.
		idle();
		sleep(200);
		idle();
		assertTrue(server.received("/PublicServices/").isEmpty());
		assertTrue(outcome.isEmpty());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		// executePendingRequests sends the held request once the network is back, and all 7 offers
		// arrive.
		requests.executePendingRequests();
		await(() -> outcome.size() == 1);
		assertEquals("success", outcome.get(0));
		assertEquals(7, OfferManager.getInstance().size());
	}

	@Test
	public void failedAnswersReachTheFailureCallbacks() {
		// false makes fetchOffers expect onFailure instead of onSuccess.
		fetchOffers(new OfferDownloadParams(5, 2, SortOrder.DEFAULT), false);

		List<Boolean> found = new ArrayList<Boolean>();
		// CTA offers for id 99 fail, and the callback gets false.
		requests.getCTAOffers(99, (ok, offers) -> found.add(ok));
		await(() -> found.size() == 1);
		assertFalse(found.get(0));

		// a click the server cannot take: the host hears the action ended and clicks work again
		OfferClickManager.disableClick();
		// An empty offer cannot be clicked: the listener gets null, clicks are enabled again,
		// ACTION_COMPLETE is reported and no activity starts.
		requests.saveOfferClick(activity, new OfferBasic(), W3iSDKResult.TYPE_INCENTED_FEATURED_ALERT, completed::add);
		await(() -> completed.size() == 1);
		assertNull(completed.get(0));
		assertFalse(OfferClickManager.isClickDisabled());
		await(() -> results.contains("ACTION_COMPLETE " + W3iSDKResult.TYPE_INCENTED_FEATURED_ALERT));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void violationsAreShownByDialogManager() {
		// Offer 99 makes the click end in a violation message shown as a MessageDialog with a
		// title and text.
		OfferBasic gone = new OfferBasic();
		gone.setId(99L);
		OfferClickManager.disableClick();
		requests.saveOfferClick(activity, gone, W3iSDKResult.TYPE_INCENTED_FEATURED_ALERT, completed::add);
		await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
		List<String> texts = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(texts.contains("Offer"));
		assertTrue(texts.contains("Offer 99 is no longer available"));
		assertFalse(OfferClickManager.isClickDisabled());
		// No result is reported while the dialog is showing; dismissing it reports
		// ACTION_COMPLETE.
		assertTrue(results.isEmpty());
		ShadowDialog.getLatestDialog().dismiss();
		await(() -> results.contains("ACTION_COMPLETE " + W3iSDKResult.TYPE_INCENTED_FEATURED_ALERT));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Fetches one page and waits for exactly one outcome, which must match the expected success or
	 * failure.
	 */
	private void fetchOffers(OfferDownloadParams params, boolean succeeds) {
		List<String> outcome = new ArrayList<String>();
		requests.getQualifiedOffers(activity, params, listener(outcome));
		await(() -> outcome.size() == 1);
		assertEquals(succeeds ? "success" : "failure", outcome.get(0));
	}

	/**
	 * Records "success" or "failure" for each callback, so a test can check both the count and the
	 * kind.
	 */
	private static ProcessCompleteListener listener(List<String> outcome) {
		return new ProcessCompleteListener() {
			public void onSuccess() {
				outcome.add("success");
			}

			public void onFailure() {
				outcome.add("failure");
			}
		};
	}

	/** Clicks the offer as the offer list does and returns the activity the answer started. */
	private Intent click(OfferBasic offer) {
		// Clicks are disabled first, as the offer list does; handling the click answer must enable
		// them again.
		OfferClickManager.disableClick();
		requests.saveOfferClick(activity, offer, W3iSDKResult.TYPE_INCENTED_NATIVE_OFFERWALL);
		Intent started = awaitStarted();
		assertFalse(OfferClickManager.isClickDisabled());
		return started;
	}

	/**
	 * Wraps InterruptedException in an AssertionError, so test bodies and await lambdas can sleep
	 * without declaring it.
	 */
	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

}
