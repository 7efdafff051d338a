/*
 * Stand-in routes of the W3i API: advertiser and offerwall routes (setting w3i.server.url).
 */
package standin;

final class W3iRoutes {

    private W3iRoutes() {
    }

    static void register(StandInServer server) {
    }
}
