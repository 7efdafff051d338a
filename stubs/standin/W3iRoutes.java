/*
 * Stand-in routes of the W3i API: advertiser and offerwall routes (setting w3i.server.url).
 * One method per route group; every route keeps the request (body included) in the server.
 */
package standin;

import java.util.concurrent.atomic.AtomicLong;

final class W3iRoutes {

    /** Base of every W3i service path. */
    static final String SERVICES = "/PublicServices/";
    static final String TRACKING = SERVICES + "MobileTrackingApiRestV1.svc/";

    private static final AtomicLong deviceIds = new AtomicLong(1000);
    private static final AtomicLong sessionIds = new AtomicLong(5000);

    private W3iRoutes() {
    }

    static void register(StandInServer server) {
        System.setProperty("w3i.server.url", server.url() + "/");
        advertiserRoutes(server);
    }

    /** App-run ping, action taken and in-app purchase tracking (com.w3i.advertiser, billingtracking). */
    private static void advertiserRoutes(StandInServer server) {
        server.route(TRACKING + "AppWasRunV2/Put", request -> StandInServer.Reply.json(
                "{\"W3iDeviceId\":" + deviceIds.incrementAndGet()
                        + ",\"AdvertiserSessionId\":" + sessionIds.incrementAndGet() + "}"));
        server.route(TRACKING + "ActionTaken/Put",
                request -> StandInServer.Reply.text(200, "text/plain", "SUCCESS"));
        server.route(TRACKING + "InAppPurchase/Put", request -> StandInServer.Reply.json(
                "{\"IsSuccessful\":true,\"Messages\":[],\"Violations\":[],\"Log\":[]}"));
    }
}
