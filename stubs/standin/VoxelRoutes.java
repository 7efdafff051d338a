/*
 * Stand-in routes of the Voxel API: test machines, app sessions, metrics (setting belriza.server.url).
 */
package standin;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class VoxelRoutes {

    private static final AtomicLong sessions = new AtomicLong();

    private VoxelRoutes() {
    }

    static void register(StandInServer server) {
        final int port = URI.create(server.url()).getPort();
        // The test machine of "local" is this server, so a timed TCP connect to it succeeds; the
        // one of "down" is not up (nothing listens on 127.0.0.2), so its probe never answers.
        server.route("/api/machines/test_machines", request -> StandInServer.Reply.json(
                "{\"local\":[{\"host\":\"127.0.0.1\",\"port\":" + port + "}],"
                + "\"down\":[{\"host\":\"127.0.0.2\",\"port\":" + port + "}]}"));
        // A session made from the request; duration and close_delay (seconds) may come with it.
        // A request without a campaign is refused.
        server.route("/app_sessions.json", request -> {
            Map<String, String> p = request.params();
            if (!p.containsKey("campaign_id")) {
                return StandInServer.Reply.text(422, "application/json", "{\"error\":\"campaign_id is missing\"}");
            }
            long id = sessions.incrementAndGet();
            return StandInServer.Reply.json("{\"session_id\":" + id + ",\"session_token\":\"token-" + id + "\""
                    + ",\"host\":\"127.0.0.1\",\"start_port\":" + port
                    + ",\"end_user_id\":\"" + p.getOrDefault("end_user_id", "user-" + id) + "\""
                    + ",\"app\":{\"id\":" + p.getOrDefault("app_id", "1") + ",\"name\":\"Stand-in App\""
                    + ",\"bundle_id\":\"standin.app\",\"orientation\":0,\"uses_accelerometer\":false,\"uses_multi_touch\":true}"
                    + ",\"campaign\":{\"campaign_id\":" + p.getOrDefault("campaign_id", "0")
                    + ",\"duration\":" + p.getOrDefault("duration", "3") + ",\"close_delay\":" + p.getOrDefault("close_delay", "1")
                    + ",\"store\":\"google\",\"store_id\":\"standin.app\",\"success_url\":\"" + server.url() + "/success\""
                    + ",\"failure_url\":\"" + server.url() + "/failure\",\"tappable_creative\":false"
                    + ",\"display_brand\":true,\"display_store_button\":true}}");
        });
        // Metrics are only kept (the server keeps every request).
        server.route("/app_sessions/", request -> StandInServer.Reply.json("{}"));
        System.setProperty("belriza.server.url", server.url());
    }
}
