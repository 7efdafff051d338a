/*
 * Stand-in routes of the AppRedeem engagement server (setting appredeem.server.url): the redeem
 * GET is kept (StandInServer.received) and answered 200.
 */
package standin;

final class AppRedeemRoutes {

    private AppRedeemRoutes() {
    }

    static void register(StandInServer server) {
        System.setProperty("appredeem.server.url", server.url());
        server.route("/redeem_android.php", request -> StandInServer.Reply.text(200, "text/plain", "OK"));
    }
}
