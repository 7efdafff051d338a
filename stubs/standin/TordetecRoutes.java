/*
 * Stand-in routes of the TordeTec bidder, ad image, win and click-through URLs (setting tordetec.server.url).
 */
package standin;

final class TordetecRoutes {

    private TordetecRoutes() {
    }

    static void register(StandInServer server) {
    }
}
