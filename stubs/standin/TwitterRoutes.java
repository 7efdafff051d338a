/*
 * Stand-in routes of the Twitter OAuth and status routes for twitter4j 3.0.6 (its twitter4j.* URL
 * properties): request token, authenticate (the local user allows at once: a redirect to the
 * app's callback with an oauth_verifier), access token and statuses/update, which answers a text
 * already posted with Twitter's duplicate-status error (403, code 187).
 */
package standin;

import java.util.HashSet;
import java.util.Set;

import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationFactory;
import twitter4j.conf.PropertyConfiguration;

final class TwitterRoutes {

    private TwitterRoutes() {
    }

    /**
     * twitter4j reads its properties once per class loader; this factory (set through
     * twitter4j.configurationFactory) reads them again for each TwitterFactory, so every started
     * stand-in server is the one used.
     */
    public static final class Properties implements ConfigurationFactory {
        public Configuration getInstance() {
            java.util.Properties properties = new java.util.Properties();
            for (String name : System.getProperties().stringPropertyNames()) {
                if (name.startsWith("twitter4j.")) {
                    properties.setProperty(name.substring("twitter4j.".length()), System.getProperty(name));
                }
            }
            return new PropertyConfiguration(properties);
        }

        public Configuration getInstance(String configTreePath) {
            return getInstance();
        }

        public void dispose() {
        }
    }

    static void register(StandInServer server) {
        String url = server.url();
        System.setProperty("twitter4j.configurationFactory", Properties.class.getName());
        System.setProperty("twitter4j.restBaseURL", url + "/1.1/");
        System.setProperty("twitter4j.oauth.requestTokenURL", url + "/oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", url + "/oauth/authorize");
        System.setProperty("twitter4j.oauth.authenticationURL", url + "/oauth/authenticate");
        System.setProperty("twitter4j.oauth.accessTokenURL", url + "/oauth/access_token");
        Set<String> posted = new HashSet<String>();
        int[] counter = {0};
        server.route("/oauth/request_token", request -> StandInServer.Reply.text(200, "text/plain",
                "oauth_token=request-" + (++counter[0]) + "&oauth_token_secret=request-secret&oauth_callback_confirmed=true"));
        server.route("/oauth/authenticate", request -> StandInServer.Reply.redirect("x://callback?oauth_token="
                + request.params().get("oauth_token") + "&oauth_verifier=verifier-" + request.params().get("oauth_token")));
        // Unlike Twitter, which checks the oauth_verifier, this stub gives the same access token
        // for any request.
        server.route("/oauth/access_token", request -> StandInServer.Reply.text(200, "text/plain",
                "oauth_token=1-access&oauth_token_secret=access-secret&user_id=1&screen_name=localuser"));
        server.route("/1.1/statuses/update.json", request -> {
            String status = StandInServer.parseForm(request.body).get("status");
            synchronized (posted) {
                if (!posted.add(status)) {
                    return StandInServer.Reply.text(403, "application/json",
                            "{\"errors\":[{\"code\":187,\"message\":\"Status is a duplicate.\"}]}");
                }
                return StandInServer.Reply.json("{\"created_at\":\"Wed Aug 27 13:08:45 +0000 2008\",\"id\":"
                        + posted.size() + ",\"id_str\":\"" + posted.size() + "\",\"text\":" + org.json.JSONObject.quote(status)
                        + ",\"source\":\"web\",\"truncated\":false,\"favorited\":false,\"retweeted\":false,"
                        + "\"user\":{\"id\":1,\"name\":\"Local User\",\"screen_name\":\"localuser\","
                        + "\"created_at\":\"Wed Aug 27 13:08:45 +0000 2008\"}}");
            }
        });
    }
}
