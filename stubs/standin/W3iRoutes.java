/*
 * Stand-in routes of the W3i API: advertiser, offerwall and MAAP routes (setting w3i.server.url).
 * One method per route group; every route keeps the request (body included) in the server.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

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
        offerwallRoutes(server);
        maapRoutes(server);
    }

    /** App-run ping, action taken and in-app purchase tracking (com.w3i.advertiser, billingtracking). */
    private static void advertiserRoutes(StandInServer server) {
        server.route(TRACKING + "AppWasRunV2/Put", gzipWhenAsked(request -> StandInServer.Reply.json(
                "{\"W3iDeviceId\":" + deviceIds.incrementAndGet()
                        + ",\"AdvertiserSessionId\":" + sessionIds.incrementAndGet() + "}")));
        server.route(TRACKING + "ActionTaken/Put",
                gzipWhenAsked(request -> StandInServer.Reply.text(200, "text/plain", "SUCCESS")));
        server.route(TRACKING + "InAppPurchase/Put", gzipWhenAsked(request -> StandInServer.Reply.json(
                "{\"IsSuccessful\":true,\"Messages\":[],\"Violations\":[],\"Log\":[]}")));
    }

    /** The tracking API compresses its answer for a client that asks for gzip (Accept-Encoding). */
    private static StandInServer.Route gzipWhenAsked(StandInServer.Route route) {
        return request -> {
            StandInServer.Reply reply = route.handle(request);
            String accepted = request.headers.getFirst("Accept-Encoding");
            return accepted != null && accepted.contains("gzip") ? reply.gzipped() : reply;
        };
    }

    static final String AFPP = SERVICES + "AfppApiRestV1.svc/";
    static final String CTA = SERVICES + "CtaApiRestV1.svc/";

    /** The offer catalogue of the offerwall routes: id, name, what a click answers (see click()). */
    private static final String[][] OFFERS = {
        {"1", "Bingo Blast", "market"}, {"2", "Video Quest", "video"}, {"3", "Action Hero", "action"},
        {"4", "Card Castle", "market"}, {"5", "Dice Dash", "market"}, {"6", "Gem Garden", "market"},
        {"7", "Zoo Zone", "market"}};

    /**
     * The wall of the publisher app LARGE_WALL_APP_ID holds more offers than one page (for paging
     * on the offerwall screen): the catalogue, then offers 8-15 that carry a full description.
     */
    static final long LARGE_WALL_APP_ID = 8080;
    private static final String[][] LARGE_WALL = new String[15][];

    static {
        System.arraycopy(OFFERS, 0, LARGE_WALL, 0, OFFERS.length);
        for (int i = OFFERS.length; i < LARGE_WALL.length; i++) {
            LARGE_WALL[i] = new String[] {"" + (i + 1), "Extra Offer " + (i + 1), "market",
                    "<b>Install</b> Extra Offer " + (i + 1) + " and reach level 2"};
        }
    }

    private static final AtomicLong publisherSessionIds = new AtomicLong(7000);
    private static final Map<Long, Long> sessionApps = new ConcurrentHashMap<Long, Long>();

    /**
     * Offerwall routes (com.w3i.offerwall): session, qualified offers paged by the request's
     * start/stop, offer click, featured offer, history, balance and redeem, CTA offers and click,
     * and the icon and action URLs these answers hand out, on this server.
     */
    private static void offerwallRoutes(StandInServer server) {
        String base = server.url();
        AtomicInteger unredeemed = new AtomicInteger(25);
        server.route(TRACKING + "Session/Get", request -> {
            JsonObject body = json(request);
            if (!body.has("AppId")) {
                return StandInServer.Reply.json("{\"IsAfppOfferwallEnabled\":false,\"Messages\":[],"
                        + "\"Violations\":[{\"Type\":\"Error\",\"Entity\":\"AppId\",\"Message\":\"AppId is required\"}]}");
            }
            long session = publisherSessionIds.incrementAndGet();
            sessionApps.put(session, body.get("AppId").getAsLong());
            return StandInServer.Reply.json("{\"Session\":{\"SessionId\":" + session
                    + "},\"IsAfppOfferwallEnabled\":true,\"W3iDeviceId\":\"w3i-device\",\"Messages\":[],\"Violations\":[]}");
        });
        server.route(TRACKING + "Session/End/Put", request -> StandInServer.Reply.json("{}"));
        server.route(AFPP + "Offer/Qualified/Get", request -> {
            JsonObject inputs = json(request).getAsJsonObject("GetQualifiedOffersInputs");
            String[][] wall = wall(json(request));
            int start = inputs.get("OfferIndexStart").getAsInt();
            int stop = inputs.get("OfferIndexStop").getAsInt();
            if (stop < start) {
                return StandInServer.Reply.text(400, "text/plain", "OfferIndexStop is before OfferIndexStart");
            }
            StringBuilder offers = new StringBuilder();
            for (int i = start; i <= stop && i < wall.length; i++) {
                offers.append(offers.length() == 0 ? "" : ",").append(offer(base, wall[i]));
            }
            return StandInServer.Reply.json("{\"Offers\":[" + offers + "],\"TotalOfferCount\":" + wall.length
                    + ",\"Messages\":[],\"Violations\":[]}");
        });
        server.route(AFPP + "Device/Offer/Click/Put", request -> click(base, json(request).get("OfferId").getAsLong()));
        server.route(AFPP + "Offer/Featured/Get", request -> StandInServer.Reply.json("{\"OfferFull\":"
                + offer(base, OFFERS[0]).replace("}]}", "}],\"LargeIconUrl\":\"" + base + "/w3i/icons/large1.png\"}")
                + ",\"MessageBoxTitle\":\"Earn Free Coins\",\"MessageBoxDescription\":\"Install and open Bingo Blast\"}"));
        server.route(AFPP + "Device/Offer/History/Get", request -> {
            JsonObject body = json(request);
            StringBuilder items = new StringBuilder();
            for (int i = body.get("OfferIndexStart").getAsInt(); i <= body.get("OfferIndexStop").getAsInt() && i < 3; i++) {
                items.append(items.length() == 0 ? "" : ",").append("{\"Id\":\"h" + OFFERS[i][0] + "\",\"DisplayName\":\"")
                        .append(OFFERS[i][1]).append("\",\"Status\":\"Pending\",\"DisplayStatus\":\"Pending\",")
                        .append("\"ClickDateUtc\":\"/Date(1287496934220-0700)/\",\"PurchasePrice\":\"Free\",")
                        .append("\"DevicePayoutCurrency\":" + currency() + "}");
            }
            return StandInServer.Reply.json("{\"Offers\":[" + items + "],\"TotalOfferCount\":3,\"Messages\":[],\"Violations\":[]}");
        });
        server.route(AFPP + "Device/Balance/Available/Get", request -> {
            int amount = unredeemed.get();
            return StandInServer.Reply.json("{\"Balances\":[" + (amount == 0 ? "" : "{\"Id\":\"b1\",\"ExternalCurrencyId\":\"coins\","
                    + "\"DisplayName\":\"Coins\",\"Amount\":\"" + amount + "\"}") + "],\"BalanceDateTime\":\"/Date("
                    + System.currentTimeMillis() + ")/\",\"Messages\":[],\"Violations\":[]}");
        });
        server.route(AFPP + "Device/Balance/Redeem/Put", request -> StandInServer.Reply.json("{\"ReceiptId\":\"r"
                + unredeemed.getAndSet(0) + "\",\"Messages\":[{\"ReferenceName\":\"PaymentSuccessAfpp\",\"DisplayName\":\"Coins\","
                + "\"DisplayText\":\"You have been paid your coins\"}],\"Violations\":[]}"));
        server.route(CTA + "Offer/Qualified/Get", request -> {
            long parent = json(request).get("OfferId").getAsLong();
            if (parent < 1 || parent > OFFERS.length) {
                return StandInServer.Reply.text(404, "text/plain", "No offer " + parent);
            }
            return StandInServer.Reply.json("{\"Offers\":[" + cta(base, parent * 100 + 1) + "," + cta(base, parent * 100 + 2) + "]}");
        });
        server.route(CTA + "Device/Offer/Click/Put", request -> StandInServer.Reply.json("{\"RedirectUrl\":\"market://details?id=com.example.cta"
                + json(request).get("OfferId").getAsLong() + "\"}"));
        server.route("/w3i/icons/", request -> StandInServer.Reply.of(200, "image/png", icon()));
        server.route("/w3i/action/", request -> StandInServer.Reply.text(200, "text/plain", "SUCCESS"));
    }

    static final String MAAP = SERVICES + "MaapApiRestV1.svc/";

    /**
     * MAAP (non-incented) routes: the banner/interstitial HTML for a session and ad unit (text/html;
     * text/plain when the unit is unknown), the MAAP featured offer and its click.
     */
    private static void maapRoutes(StandInServer server) {
        String base = server.url();
        server.route("/MaapApi/GetFeaturedOffer.aspx", request -> {
            String unit = request.params().get("AdUnitId");
            if (!"Banner".equals(unit) && !"Interstitial".equals(unit)) {
                return StandInServer.Reply.text(200, "text/plain", "Unknown ad unit " + unit);
            }
            return StandInServer.Reply.text(200, "text/html; charset=utf-8", "<html><body><p>" + unit + " ad for session "
                    + request.params().get("SessionId") + "</p><a href=\"market://details?id=com.example.maap" + unit
                    + "\">Install</a> <a href=\"w3imaap:dismissView\">Close</a></body></html>");
        });
        server.route(MAAP + "Offer/Featured/Get", request -> StandInServer.Reply.json("{\"OfferFull\":"
                + offer(base, new String[] {"31", "Maap Match", "market"}) + ",\"MessageBoxTitle\":\"Free App\","
                + "\"MessageBoxDescription\":\"Try Maap Match today\",\"RemainingViewCount\":2,"
                + "\"Messages\":[],\"Violations\":[],\"Log\":[]}"));
        server.route(MAAP + "Device/Offer/Click/Put", request -> StandInServer.Reply.json("{\"RedirectUrl\":"
                + "\"market://details?id=com.example.maap" + json(request).get("OfferId").getAsLong()
                + "\",\"Messages\":[],\"Violations\":[],\"Log\":[]}"));
    }

    /** A click on a catalogue offer answers a market link, a video with its action URL, or an action URL. */
    private static StandInServer.Reply click(String base, long id) {
        String kind = id >= 1 && id <= LARGE_WALL.length ? LARGE_WALL[(int) id - 1][2] : null;
        if (kind == null) {
            return StandInServer.Reply.json("{\"Messages\":[],\"Violations\":[{\"Type\":\"Error\",\"Entity\":\"Offer\","
                    + "\"Message\":\"Offer " + id + " is no longer available\"}]}");
        }
        String action = "\"ActionUrl\":\"" + base + "/w3i/action/" + id + "\"";
        return StandInServer.Reply.json("{" + (kind.equals("market") ? "\"RedirectUrl\":\"market://details?id=com.example.offer" + id + "\""
                : kind.equals("video") ? "\"VideoUrl\":\"" + base + "/w3i/video/" + id + ".mp4\"," + action : action)
                + ",\"Messages\":[],\"Violations\":[]}");
    }

    private static String offer(String base, String[] offer) {
        return "{\"Id\":" + offer[0] + ",\"DisplayName\":\"" + offer[1] + "\",\"SmallIconUrl\":\"" + base + "/w3i/icons/offer"
                + offer[0] + ".png\",\"ShortConversionActionMessage\":\"Install and open\",\"PublisherPayoutAmount\":\"0.10\","
                + "\"PurchasePrice\":\"Free\",\"IsFeatured\":" + offer[0].equals("1") + (offer.length > 3 ? ",\"FullConversionActionMessage\":\"" + offer[3] + "\"" : "")
                + ",\"Currencies\":[" + currency() + ",{\"Id\":\"c2\",\"ExternalCurrencyId\":\"gems\",\"DisplayName\":\"Gems\","
                + "\"DevicePayoutAmount\":\"2\",\"IsDefault\":false}]}";
    }

    /** The offers of the wall of the session's publisher app. */
    private static String[][] wall(JsonObject body) {
        JsonObject session = body.getAsJsonObject("Session");
        Long app = session == null ? null : sessionApps.get(session.get("SessionId").getAsLong());
        return app != null && app == LARGE_WALL_APP_ID ? LARGE_WALL : OFFERS;
    }

    private static String currency() {
        return "{\"Id\":\"c1\",\"ExternalCurrencyId\":\"coins\",\"DisplayName\":\"Coins\",\"DevicePayoutAmount\":\"10\",\"IsDefault\":true}";
    }

    private static String cta(String base, long id) {
        return "{\"Id\":" + id + ",\"DisplayName\":\"Extra " + id + "\",\"SmallIconUrl\":\"" + base + "/w3i/icons/cta" + id
                + ".png\",\"ShortConversionActionMessage\":\"Try it\",\"PurchasePrice\":0.0}";
    }

    private static JsonObject json(StandInServer.Received request) {
        return JsonParser.parseString(request.body).getAsJsonObject();
    }

    /** A small solid PNG. */
    private static byte[] icon() throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, 0x3366CC);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
