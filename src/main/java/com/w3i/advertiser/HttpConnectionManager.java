package com.w3i.advertiser;

import com.w3i.common.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.UnsupportedCharsetException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.ContentEncodingHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

/**
 * The HttpConnectionManager class is responsible for creating the initial HTTP connection, as well
 * as the HttpPost, as well as executing the POST to the server.
 */
public class HttpConnectionManager {

	/**
	 * Builds an empty key store of the platform's default type; loading with a null stream and
	 * null password creates it with no entries. Returns null if any step throws, which
	 * getConnectionManager turns into an SSLException.
	 */
	private KeyStore getDefaultKeyStore() {

		KeyStore trustStore = null;

		try {

			trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

		} catch (KeyStoreException kex) {
			Log.e("Exception caught: " + kex);
			kex.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			Log.e("Exception caught: " + e);
			e.printStackTrace();
		} catch (CertificateException e) {
			Log.e("Exception caught: " + e);
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Exception caught: " + e);
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("Exception caught: " + e);
			e.printStackTrace();
		}
		return trustStore;
	}

	/**
	 * The keystore argument is not used: the library's default SSL socket factory is returned, or
	 * null if fetching it throws.
	 */
	private SSLSocketFactory getSSLSocketFactory(KeyStore keystore) {

		SSLSocketFactory socketFactory = null;

		try {

			socketFactory = SSLSocketFactory.getSocketFactory();

		} catch (Exception e) {
			Log.e("Exception caught: " + e);
			e.printStackTrace();
		}
		return socketFactory;
	}

	/**
	 * Builds a POST carrying the request as a UTF-8 body. If the encoding is rejected, the POST is
	 * returned with no body and none of the JSON or gzip headers.
	 */
	private HttpPost populatePost(String url, String request) {

		HttpPost httppost = new HttpPost(url);
		StringEntity stringEntity = null;
		try {
			stringEntity = new StringEntity(request, "UTF-8");
		} catch (UnsupportedCharsetException e) {
			Log.e("Exception caught: " + e);
			e.printStackTrace();
		}

		if (stringEntity != null) {
			httppost.setHeader("Content-Type", "application/json");
			httppost.setHeader("Accept", "application/json");
			httppost.setHeader("Accept-Encoding", "gzip");
			httppost.setEntity(stringEntity);
		}
		return httppost;
	}

	/**
	 * Runs the POST on a fresh client that shares the given connection manager, using a throwaway
	 * client only for its default parameters. The client decompresses the gzip body it asks for.
	 */
	private HttpResponse executePost(ClientConnectionManager mgr, HttpPost httpPost) throws ClientProtocolException, IOException {

		DefaultHttpClient client = new DefaultHttpClient();
		HttpClient httpclient = new ContentEncodingHttpClient(mgr, client.getParams());
		return httpclient.execute(httpPost);
	}

	/**
	 * This method creates and returns an HttpClient object backed by the connection manager
	 * from getConnectionManager(), or null if the connection manager cannot be created.
	 */
	public HttpClient getHttpClient() {
		HttpClient httpClient;
		DefaultHttpClient client = new DefaultHttpClient();

		try {
			httpClient = new DefaultHttpClient(getConnectionManager(), client.getParams());
			Log.d("HttpConnectionManager: HttpClient created");
		} catch (SSLException e) {
			Log.d("HttpConnectionManager: cannot create HttpClient");
			e.printStackTrace();
			httpClient = null;
		}

		return httpClient;
	}

	/**
	 * Reads the whole entity body in chunks of up to 512 bytes and decodes it as UTF-8 once it is
	 * all read, so a multi-byte character split across two chunks stays whole.
	 */
	private StringBuilder getResponseAsString(HttpResponse response) throws IllegalStateException, IOException {

		InputStream is = response.getEntity().getContent();
		StringBuilder responseAsString = new StringBuilder();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[512];
		while (true) {
			int bytesRead = is.read(buffer, 0, buffer.length);
			// A read of -1 means end of stream. Zero is also treated as the end here.
			if (bytesRead <= 0) {
				break;
			}
			bytes.write(buffer, 0, bytesRead);
		}
		responseAsString.append(bytes.toString("UTF-8"));
		return responseAsString;
	}

	/**
	 * Registers plain http on port 80 and https on port 443. Throws SSLException when the key
	 * store or socket factory cannot be obtained, so callers never get a manager that lacks https.
	 */
	private ClientConnectionManager getConnectionManager() throws SSLException {

		// Get the key store
		KeyStore trustStore = getDefaultKeyStore();
		if (null == trustStore) {
			throw new SSLException("Unable to access valid KeyStore. Aborting request.");
		}

		// Secure Socket Layer (SSL) Factory
		SSLSocketFactory socketFactory = getSSLSocketFactory(trustStore);
		if (null == socketFactory) {
			throw new SSLException("Unable to initialize SocketFactory.  Aborting request.");
		}

		// Host names are checked against the server certificate
		HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

		SchemeRegistry schemeRegistry = new SchemeRegistry();

		DefaultHttpClient client = new DefaultHttpClient();

		// The cast works because the library's hostname verifier constants implement both
		// HostnameVerifier and X509HostnameVerifier.
		socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);

		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", socketFactory, 443));

		SingleClientConnManager connectionManager = new SingleClientConnManager(client.getParams(), schemeRegistry);
		// This changes the process-wide default verifier for every HttpsURLConnection, not only
		// the connections made here.
		HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

		return connectionManager;
	}

	/**
	 * This method executes a HTTP post request on the given url, using the given request
	 */
	public String executeServerRequest(String url, String request) throws ClientProtocolException, IOException, SSLException {

		// A new single-connection manager is built on every request, so no connection is reused
		// between calls.
		ClientConnectionManager manager = getConnectionManager();
		try {
			HttpPost post = populatePost(url, request);
			HttpResponse response = executePost(manager, post);
			StringBuilder responseAsString = getResponseAsString(response);

			Log.i("==============Result==============");
			Log.i("Response is: " + response.getStatusLine().toString());
			Log.i("Response is: " + responseAsString.toString());

			return responseAsString.toString();
		} finally {
			// The manager serves this request alone, so its connection is closed with it.
			manager.shutdown();
		}
	}
}
