/*
 * Stand-in routes of the AppFlood notification and event routes (setting appflood.server.url).
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * /appflood/notification answers {"ret":0,"show_time","delay_time","data":[...]} with as many
 * notifications (at most 3) as the form field "count" asks, each naming the query's app_key;
 * without an app_key it answers ret 1. /appflood/event decodes the form field "data" (Base64 of
 * UTF-8 JSON, see com.appflood.util.Encoder) and keeps the text for events().
 */
public final class AppFloodRoutes {

    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private AppFloodRoutes() {
    }

    static void register(StandInServer server) {
        System.setProperty("appflood.server.url", server.url());
        events().clear();
        server.route("/appflood/notification", request -> {
            String appKey = request.params().get("app_key");
            if (appKey == null || appKey.isEmpty()) {
                return StandInServer.Reply.json("{\"ret\":1}");
            }
            int count = Math.min(3, Integer.parseInt(StandInServer.parseForm(request.body).getOrDefault("count", "0")));
            StringBuilder data = new StringBuilder();
            for (int i = 1; i <= count; i++) {
                data.append(i > 1 ? "," : "").append("{\"id\":\"n").append(i)
                        .append("\",\"title\":\"Notification ").append(i).append(" for ").append(appKey).append("\"}");
            }
            return StandInServer.Reply.json("{\"ret\":0,\"show_time\":600,\"delay_time\":30,\"data\":[" + data + "]}");
        });
        server.route("/appflood/event", request -> {
            String data = StandInServer.parseForm(request.body).get("data");
            events().add(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
            return StandInServer.Reply.json("{\"ret\":0}");
        });
    }

    /** Decoded payloads of the events received, oldest first. */
    public static List<String> events() {
        return events;
    }
}
