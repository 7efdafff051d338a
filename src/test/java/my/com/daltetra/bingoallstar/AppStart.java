package my.com.daltetra.bingoallstar;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.tordetec.appsponsorsdk.PopupAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * Starts the app: the stand-in server with every setting pointed at it, then MainActivity through
 * create, start and resume, printing the app's log. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Robolectric's log goes to standard output, so the app's own log lines show in the test
		// output.
		ShadowLog.stream = System.out;
		StandInServer server = StandInServer.start();
		System.out.println("Stand-in server at " + server.url());
		// Set before the activity is built, so the package info already carries a signature while
		// MainActivity starts.
		registerSignature();

		Robolectric.buildActivity(MainActivity.class).setup();
		// let the popup ad and the ad-network pings come back
		SharedPreferences w3i = RuntimeEnvironment.getApplication().getSharedPreferences("com.w3i.advertiser", 0);
		// At most 100 rounds of about 100 ms, roughly 10 s. A null ad state prints as "null"
		// instead of throwing.
		for (int i = 0; i < 100 && !(String.valueOf((Object) PopupAd.state).endsWith("Loaded") && w3i.contains("W3iDeviceId")); i++) {
			// Runs what background work has posted to the main thread.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		System.out.println("Popup ad state: " + PopupAd.state);
		System.out.println("W3i app-run ping answered, W3i device id: " + w3i.getString("W3iDeviceId", null));
		System.out.println("Requests the app sent to the stand-in server:");
		for (StandInServer.Received r : server.received("/")) {
			System.out.println("  " + r.method + " " + r.path);
		}
		server.stop();
	}

	/** A device gives every installed package its signing certificate; Robolectric gives none. */
	static void registerSignature() {
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		info.signatures = new Signature[] { new Signature("30820102") };
	}
}
