/*
 * Where the native stand-ins (stubs/jni) hand each call they print, so tests can read what
 * Java told the absent game engine.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

public final class NativeCalls {

    private static final List<String> calls = new ArrayList<String>();

    private NativeCalls() {
    }

    public static synchronized void add(String call) {
        calls.add(call);
    }

    /** The calls so far whose line starts with the given method name. */
    public static synchronized List<String> named(String name) {
        return named(calls, name);
    }

    /** The lines of "name(args)" calls that start with the given name (SdkCalls reads its own). */
    static List<String> named(List<String> calls, String name) {
        List<String> list = new ArrayList<String>();
        for (String call : calls) {
            if (call.startsWith(name + "(")) {
                list.add(call);
            }
        }
        return list;
    }

    public static synchronized void clear() {
        calls.clear();
    }
}
