package standin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: the main looper run until background work has answered, and lookups. */
public final class Waits {

	private Waits() {
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background threads post results there), 10 s at most. */
	public static void await(BooleanSupplier condition) {
		// The deadline is 10000 ms ahead. The condition is checked after each idle, so one that
		// already holds returns without sleeping.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next activity the app started, once it has started one. */
	public static Intent awaitStarted() {
		Intent[] started = new Intent[1];
		// getNextStartedActivity takes the intent off the queue, so the one found is kept in the
		// array rather than fetched again.
		await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0];
	}

	/** The JSON body of the latest request the stand-in got on the path. */
	public static JsonObject lastBody(StandInServer server, String path) {
		List<StandInServer.Received> got = server.received(path);
		assertFalse("nothing sent to " + path, got.isEmpty());
		// The last entry is the latest. A body that is not a JSON object makes getAsJsonObject
		// throw.
		return JsonParser.parseString(got.get(got.size() - 1).body).getAsJsonObject();
	}

	/** The texts shown in a view tree. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		// Depth first: a view's own text comes before its children's, in child order.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}
}
