/*
 * Stand-in routes of the TordeTec bidder, ad image, win and click-through URLs (setting tordetec.server.url).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST /2/bid answers an ad built from the request's JSON: its image, click and win URLs carry the
 * zone id ("zid"), its orientation follows "orient" (l = landscape). Zone ids pick other answers:
 * "campaign-N" adds Voxel campaign N to external_args, "noimage" gives html without an image,
 * "brokenimage" an image this server does not have (404), "empty" an empty body, "fail" status 500.
 * GET /tordetec/img.png is a PNG, /tordetec/win answers "ok", /tordetec/click redirects to
 * /tordetec/landing.
 */
final class TordetecRoutes {

    private TordetecRoutes() {
    }

    static void register(StandInServer server) {
        String base = server.url();
        System.setProperty("tordetec.server.url", base);
        server.route("/2/bid", request -> {
            JSONObject bid = json(request.body);
            String zid = bid.optString("zid");
            if (zid.equals("fail")) {
                return StandInServer.Reply.text(500, "text/plain", "no ad");
            }
            if (zid.equals("empty")) {
                return StandInServer.Reply.text(200, "application/json", "");
            }
            String q = "?zid=" + URLEncoder.encode(zid, StandardCharsets.UTF_8);
            String path = zid.equals("brokenimage") ? "/tordetec/gone.png" : "/tordetec/img.png";
            String img = zid.equals("noimage") ? "Ad" : "<img src='" + base + path + q + "'>";
            JSONObject ad = new JSONObject();
            try {
                ad.put("html", "<a href='" + base + "/tordetec/click" + q + "'>" + img + "</a>");
                ad.put("width", 300);
                ad.put("height", 250);
                ad.put("orientation", "l".equals(bid.optString("orient")) ? "landscape" : "portrait");
                ad.put("win_url", base + "/tordetec/win" + q);
                ad.put("external_args", zid.startsWith("campaign-")
                        ? "{\"VXLClientConnectionOptionCampaignId\":" + Integer.parseInt(zid.substring(9)) + "}" : "");
            } catch (JSONException e) {
                throw new IOException(e);
            }
            return StandInServer.Reply.json(ad.toString());
        });
        server.route("/tordetec/img.png", request -> StandInServer.Reply.of(200, "image/png", png(8, 8, 0x3366cc)));
        server.route("/tordetec/win", request -> StandInServer.Reply.text(200, "text/plain", "ok"));
        server.route("/tordetec/click", request -> StandInServer.Reply.redirect(base + "/tordetec/landing?" + request.query));
        server.route("/tordetec/landing", request -> StandInServer.Reply.text(200, "text/html", "<html><body>landing</body></html>"));
    }

    private static JSONObject json(String body) throws IOException {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** A solid-colour RGB PNG of the given size. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                z.write(0); // filter: none
                for (int x = 0; x < width; x++) {
                    z.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
