package com.belriza.api;

import android.util.Log;

import com.belriza.api.model.CheckCapacityResponse;
import com.belriza.api.model.CreateSessionResponse;
import com.belriza.api.model.ServerResponse;
import com.belriza.api.model.TestMachinesResponse;
import com.belriza.sdk.VoxelAppConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLProtocolException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper for calling REST HTTP API calls to the Voxel servers.  This ties
 * together the Apache http client with url signing and JSON parsing.
 *
 */
public class ApiClient implements ApiKeystore {

    /**
     * Log tag for this client; ServerResponse uses the same tag.
     */
    public static final String TAG = ApiClient.class.getSimpleName();

    /**
     * Passed to the socket buffer size in initHttpClient; 16 * 1024 = 16384 bytes.
     */
    private static final int BUFFER_SIZE = 16 * 1024;               // 16 KB
    /**
     * In milliseconds, used both as the connect timeout and as the socket read timeout.
     */
    public static final int DEFAULT_CONNECTION_TIMEOUT = 5000;      // 5 seconds
    public static final String DEFAULT_HOST = "belriza.com";

    private String token;
    private String secretKey;
    private String host;
    private int port;
    private boolean useSSL;

    public enum HTTPMethod { GET, PUT, POST, DELETE };

    private DefaultHttpClient client;
    private ClientConnectionManager connectionManager;


    /**
     * Creates an ApiClient instance for the URL of the setting belriza.server.url (default: the
     * default host using SSL).
     */
    public ApiClient() {
        this(URI.create(System.getProperty("belriza.server.url", "https://" + DEFAULT_HOST + ":443")));
    }


    private ApiClient(URI base) {
        this(base.getHost(), base.getPort(), "https".equals(base.getScheme()));
    }


    /**
     * Creates an ApiClient instance for the given host on the default port.
     *
     * @param host
     * @param useSSL
     */
    public ApiClient(String host, boolean useSSL) {
        // The port follows the scheme: true gives 443 and false gives 80.
        this(host, useSSL ? 443 : 80, useSSL);
    }


    /**
     * Creates an ApiClient instance for the given host and port.
     *
     * @param host
     * @param port
     * @param useSSL
     */
    public ApiClient(String host, int port, boolean useSSL) {
        this.host = host;
        this.port = port;
        this.useSSL = useSSL;

        // Every constructor ends here, so the client and its connection manager exist before any
        // request is made.
        initHttpClient();
    }


    /**
     * @return the host
     */
    public String getHost() {
        return host;
    }


    /**
     * @return the port
     */
    public int getPort() {
        return port;
    }


    /**
     * @return the useSSL
     */
    public boolean isUseSSL() {
        return useSSL;
    }


    @Override
    public String getToken() {
        return token;
    }


    public void setToken(String token) {
        this.token = token;
    }


    @Override
    public String getSecretKey() {
        return secretKey;
    }


    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }


    /**
     * Register a VM with the service
     *
     * @param machineId
     * @param machineArgs
     */
    public ServerResponse register(String machineId, Map<String, Object> machineArgs) throws IOException {
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("machine_id", machineId);
        // The machine arguments are sent as one nested value under "machine"; how a nested map is
        // encoded is left to AuthHelper.
        params.put("machine", machineArgs);

        return callJSONAPI(HTTPMethod.POST, "/api/machines/register", params);
    }


    /**
     * Creates an app session.
     *
     * @param voxelConfig
     * @return CreateSessionResponse
     */
    public CreateSessionResponse createSession(VoxelAppConfig voxelConfig) throws IOException {
        // Only fields the config has set are sent; unset ones are left out rather than sent as
        // null. HashMap keeps no key order.
        Map<String, Object> params = new HashMap<String, Object>();

        //TODO, does the order matter?  (i.e. should they be listed alphabetically?)
        if (voxelConfig.hasCampaignId()) {
            params.put("campaign_id", voxelConfig.getCampaignId());
        }
        if (voxelConfig.getAppId() != null) {
            params.put("app_id", voxelConfig.getAppId());
        }
        if (voxelConfig.getEndUserId() != null) {
            params.put("end_user_id", voxelConfig.getEndUserId());
        }
        if (voxelConfig.getDatacenters() != null) {
            params.put("datacenter", voxelConfig.getDatacenters());
        }
        if (voxelConfig.getFormFactor() != null) {
            params.put("form_factor", voxelConfig.getFormFactor());
        }
        if (voxelConfig.hasSaveAppData()) {
            params.put("save_app_data", voxelConfig.getSaveAppData());
        }
        if (voxelConfig.hasRecordTouchEvent()) {
            params.put("record_touch_event", voxelConfig.getRecordTouchEvent());
        }
        if (voxelConfig.hasDisplayPlayback()) {
            params.put("display_playback", voxelConfig.getDisplayPlayback());
        }

        // The response is wrapped even when the call failed, so callers check isSuccess before
        // reading fields.
        ServerResponse response = callJSONAPI(HTTPMethod.POST, "/app_sessions.json", params);

        return new CreateSessionResponse(response);
    }


    /**
     * Records a metric to the Voxel servers.
     *
     * @param appSessionId
     * @param sessionToken
     * @param success
     * @param clientMetricData
     * @throws IOException
     */
    public void updateSessionMetrics(long appSessionId, String sessionToken, boolean success, Map<String, Object> clientMetricData) throws IOException {
        // The caller's map is copied, not altered. It must not be null, or the HashMap constructor
        // throws NullPointerException. The two keys put next replace any same keys from
        // clientMetricData.
        Map<String, Object> params = new HashMap<String, Object>(clientMetricData);
        params.put("session_token", sessionToken);
        // The flag is sent as the text "true" or "false", not as a boolean.
        params.put("success", success ? "true" : "false");

        // The id goes into the path, e.g. 42 gives "/app_sessions/42/update_metric". The result is
        // dropped, so a failing status code is not reported to the caller.
        callJSONAPI(HTTPMethod.PUT, "/app_sessions/" + appSessionId + "/update_metric", params);
    }


    /**
     * For hosted sessions, you can get a list of test machines with a dedicated
     * host and port.  These are useful for getting a sense of the performance
     * and latency for your environment.
     *
     * @throws IOException
     */
    public TestMachinesResponse getTestMachines() throws IOException {
        ServerResponse response = callJSONAPI(HTTPMethod.GET, "/api/machines/test_machines", null);
        return new TestMachinesResponse(response);
    }


    /**
     * Returns the capacity (# of free servers) in each of the datacenters that are
     * listed in the array.
     *
     * @param datacenters
     * @throws IOException
     */
    public CheckCapacityResponse getCheckCapacity(String[] datacenters, String formFactor) throws IOException {
        Map<String, Object> params = new HashMap<String, Object>();

        if (datacenters != null) {
            // The whole array goes under one key; its encoding is left to the signing helper.
            params.put("datacenter", datacenters);
        }
        if (formFactor != null) {
            params.put("form_factor", formFactor);
        }

        ServerResponse response = callJSONAPI(HTTPMethod.GET, "/api/machines/check_capacity", params);

        return new CheckCapacityResponse(response);
    }


    /**
     * Makes an HTTP request to the Voxel REST api and parses the results as JSON.
     *
     * @param method
     * @param path
     * @param params
     * @throws IOException
     */
    public ServerResponse callJSONAPI(HTTPMethod method, String path, Map<String, Object> params) throws IOException {
        // Calls through this overload are always signed.
        return callJSONAPI(method, path, params, true);
    }
    
    public ServerResponse callJSONAPI(HTTPMethod method, String path, Map<String, Object> params, boolean sign) throws IOException {
        ServerResponse returnValue = null;
        HttpResponse response = sendRequest(method, path, params, sign);

        StatusLine status = response.getStatusLine();
        int statusCode = status.getStatusCode();

        // For 4xx and 5xx the body is not read; the response holds only the status code.
        if (statusCode >= 400) {
            // The body is still consumed, so the pooled connection goes back to the client.
            if (response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
            // for now we'll just return a failed server request - we may want
            // to create an exception for this later
            returnValue = new ServerResponse(statusCode, null);
        } else {
            HttpEntity entity = response.getEntity();
            // A response with no body, such as a 204, gives a response with no data.
            if (entity == null) {
                returnValue = new ServerResponse(statusCode, null);
            } else {
                // get the contents
                StringBuffer sb = new StringBuffer();

                try {
                    // InputStreamReader without a charset uses the platform default charset.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
                    char[] buf = new char[10 * 1024];
                    while (true) {
                        int numRead = reader.read(buf);
                        if (numRead < 0) {
                            break;
                        }

                        sb.append(buf, 0, numRead);
                    }
                } finally {
                    // Consuming the entity in finally hands the pooled connection back even if
                    // reading fails; otherwise it stays leased from the five allowed per route.
                    entity.consumeContent();
                }

                try {
                    // The body must be a single JSON object; an empty body or a top-level array
                    // lands in the catch and gives null data.
                    JSONObject json = new JSONObject(sb.toString());
                    returnValue = new ServerResponse(statusCode, json);
                } catch(JSONException je) {
                    // ignore this?  the JSON is malformed
                    returnValue = new ServerResponse(statusCode, null);
                }
            }
        }

        return returnValue;
    }


    /**
     * Sends the request to the remote Voxel API.
     *
     * @param method
     * @param path
     * @param params
     * @throws IOException
     */
    public HttpResponse sendRequest(HTTPMethod method, String path, Map<String, Object> params, boolean sign)
            throws IOException {

        // add authorization params and data params to the URL before building the actual request
        String url = AuthHelper.getSignedUrl(this, getURLBase(), path, params);

        // create the request object next
        HttpRequestBase request = null;

        // Each HTTPMethod maps to one request class. The default branch is not reached by the
        // current enum values, but a new value would end in the IOException below.
        switch (method) {
        case GET:
            request = new HttpGet();
            break;

        case PUT:
            request = new HttpPut();
            break;

        case POST:
            request = new HttpPost();
            break;
            
        case DELETE:
            request = new HttpDelete();
            break;
            
        default:
            // fall back to throwing an exception
            request = null;
        }

        if (request != null) {
            // URI.create throws IllegalArgumentException, not IOException, for a malformed URL.
            request.setURI(URI.create(url));

            // execute request
            return client.execute(request);
        } else {
            throw new IOException("Unsupported method: " + method);
        }
    }


    /**
     * @return "http(s)://host:port"
     */
    protected String getURLBase() {
        return (useSSL ? "https" : "http") + "://" + host + ":" + port;
    }


    /**
     * Sets up the httpclient for this API client
     */
    private synchronized void initHttpClient() {
        HttpParams params = new BasicHttpParams();

        // connection setup
        final int MAX_CONNECTIONS_PER_ROUTE = 5;

        // At most five connections at once to the same host and port.
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(MAX_CONNECTIONS_PER_ROUTE);
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

        HttpConnectionParams.setConnectionTimeout(params, DEFAULT_CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, DEFAULT_CONNECTION_TIMEOUT);

        HttpConnectionParams.setSocketBufferSize(params, BUFFER_SIZE);

        HttpProtocolParams.setUserAgent(params, "Voxel Android Client");

        // register our scheme(s)
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        Scheme http = new Scheme("http", PlainSocketFactory.getSocketFactory(), 80);

        schemeRegistry.register(http);

        SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
        // Certificate host names are checked with the browser-compatible rules, which allow one
        // wildcard label.
        sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

        Scheme https = new Scheme("https", sslSocketFactory, 443);

        schemeRegistry.register(https);

        // This is only non-null if initHttpClient runs again; the old pool is shut down before it
        // is replaced.
        if (connectionManager != null) {
            connectionManager.shutdown();
            Log.i(TAG, "Shutting down ClientConnectionManager.");
        }

        connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);

        HttpClientParams.setAuthenticating(params, true);
        HttpClientParams.setRedirecting(params, true);

        // With Expect: 100-continue off, the body goes out with the headers in one round trip.
        HttpProtocolParams.setUseExpectContinue(params, false);

        client = new DefaultHttpClient(connectionManager, params);

        HttpRequestRetryHandler retryHandler = new HttpRequestRetryHandler() {

            @Override
            public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
                boolean retry = false;

                // executionCount starts at 1, so a request is tried at most three times. Only
                // NoHttpResponseException is retried; SSL and other errors are logged and passed
                // to the caller.
                if (executionCount < 3) {
                    if (exception instanceof NoHttpResponseException) {
                        Log.w(TAG, "ExecutionCount="+ executionCount +", NoHttpResponseException in retry handler");
                        // only a missing response is retried
                        retry = true;
                    } else if (exception instanceof SSLProtocolException) {
                        Log.w(TAG, "ExecutionCount="+ executionCount +", SSLProtocolException in retry handler");
                    } else {
                        Log.w(TAG, "ExcecutionCount="+ executionCount +", Exception in retry handler: " + exception);
                    }
                }

                return retry;
            }

        };

        client.setHttpRequestRetryHandler(retryHandler);
    }

}
