/*
 * Stand-in routes of the AppRedeem engagement server (setting appredeem.server.url).
 */
package standin;

final class AppRedeemRoutes {

    private AppRedeemRoutes() {
    }

    static void register(StandInServer server) {
    }
}
