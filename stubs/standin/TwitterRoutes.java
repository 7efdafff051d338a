/*
 * Stand-in routes of the Twitter OAuth and status routes for twitter4j (its twitter4j.* URL properties).
 */
package standin;

final class TwitterRoutes {

    private TwitterRoutes() {
    }

    static void register(StandInServer server) {
    }
}
