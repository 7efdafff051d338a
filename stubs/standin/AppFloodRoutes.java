/*
 * Stand-in routes of the AppFlood notification and event routes (setting appflood.server.url).
 */
package standin;

final class AppFloodRoutes {

    private AppFloodRoutes() {
    }

    static void register(StandInServer server) {
    }
}
