/*
 * Where the ad, analytics and sign-in SDK stand-ins (stubs/com/..., stubs/org/OpenUDID) keep the
 * calls the app made to them, one line each, so a run's log and a test can see them.
 */
package standin;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class SdkCalls {

    private static final List<String> calls = new ArrayList<String>();

    private SdkCalls() {
    }

    /** Keeps and logs "name(arg1,arg2)". */
    public static synchronized void add(String name, Object... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            line.append(i == 0 ? "" : ",").append(args[i]);
        }
        calls.add(line.append(')').toString());
        Log.i("SdkStandIn", line.toString());
    }

    /** The calls so far whose line starts with the given name, e.g. "FlurryAgent.onStartSession". */
    public static synchronized List<String> named(String name) {
        return NativeCalls.named(calls, name);
    }

    public static synchronized void clear() {
        calls.clear();
    }
}
