/*
 * Ranks datacenters by how fast this device can reach them. A background task fetches the test
 * machines from the API client, reusing the list for up to five minutes, and then starts one
 * native latency probe for each machine. Each probe reports through onLatencyTestComplete. Once
 * enough results and enough time have come in, latencies are averaged per datacenter, slow or
 * untested ones are dropped, and the rest are stored fastest first, which also sets isConnectable.
 * A round is marked by startTime and guarded by isChecking. The native tester handles in
 * latencyTesters are only touched under that list's lock, and they are destroyed on the main
 * looper. startMonitoring runs a first check and then checks again whenever a connectivity
 * broadcast reports a connected network.
 */
package com.belriza.sdk;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belriza.api.model.TestMachinesResponse;
import com.belriza.api.model.TestMachinesResponse.TestMachine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class ConnectionMonitor {
    private static final String TAG = ConnectionMonitor.class.getSimpleName();

    /**
     * Ranking needs half of the results and also this much time since startTime, unless every
     * probe has already answered.
     */
    private static final int MIN_TEST_TIME = 250; // must wait at least this many ms before evaluating the results
    /**
     * An average above this many ms drops the datacenter from bestDatacenters entirely; an average
     * of exactly 200 is still kept.
     */
    private static final int MAX_ALLOWED_LATENCY = 200; // anything above this pretty much isn't considered usable

    static {
        // The native probe methods declared below are implemented in this library, so it must be
        // loaded before any of them is called.
        System.loadLibrary("vxlnative"); // make sure shared lib is loaded
    }

    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other broadcast action is ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                // On a connected network a check runs at once, and one more is scheduled 100 ms
                // later. Removing the pending one first means repeated broadcasts leave at most
                // one delayed check queued.
                if (info != null && info.isConnected()) {
                    Log.i(TAG, "Network changed, connectable");
                    handler.removeCallbacks(checkConnectivityRunnable);
                    handler.postDelayed(checkConnectivityRunnable, 100);
                    checkConnectivity();
                } else {
                    Log.i(TAG, "Network disconnected");
                    // Only the flag changes here; bestDatacenters keeps its last contents until a
                    // later round rewrites it.
                    isConnectable = false;
                }
            }
        }
    };
    private Runnable checkConnectivityRunnable = new Runnable() {
        @Override
        public void run() {
            checkConnectivity();
        }
    };

    /**
     * Datacenter names, fastest first. The same list object is cleared and refilled at the end of
     * each ranked round.
     */
    private List<String> bestDatacenters = new ArrayList<String>();

    /**
     * Together with TEST_MACHINES_CACHE_TIME this decides whether the list is reused; it is
     * updated even when the fetch returned no machines.
     */
    private long testMachinesFetchTime;
    private List<TestMachine> testMachines;

    /**
     * True while a round runs. It keeps a second round from starting and makes late probe results
     * be ignored once the round has been ranked.
     */
    private boolean isChecking = false;

    private boolean isConnectable = false;

    public void startMonitoring(Context context) {
        // The first check starts before the receiver is registered, so it does not wait for a
        // broadcast.
        checkConnectivity();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkChangeReceiver, filter);
    }

    public void stopMonitoring() {
    }

    public boolean isConnectable() {
        return isConnectable;
    }

    public List<String> getBestDatacenters() {
        // Returns the field itself, so the caller sees each later round rewrite it.
        return bestDatacenters;
    }

    protected void checkConnectivity() {
        // A new task is built on every call because an AsyncTask instance can be executed only
        // once.
        CheckConnectivityTask task = new CheckConnectivityTask();
        task.execute();
    }

    private void startLatencyTest() {
        // Calls made while a round is running, or before any machine list exists, start nothing.
        if (!isChecking && testMachines != null) {
            isChecking = true;
            // startTime is also the round's identity, which the delayed re-check and cleanup
            // runnables compare against.
            startTime = System.currentTimeMillis();
            numTestsCompleted = 0;
            // Ranking needs numTestsTotal / 2 results; for example, 5 machines give 5 / 2 = 2.
            numTestsTotal = testMachines.size();
            synchronized (latencyTesters) { // make sure we aren't in the middle of destroying these
                // Testers of an earlier round whose cleanup has not run yet are destroyed here; that
                // cleanup then leaves this round's testers alone.
                for (int pointer : latencyTesters) {
                    native_cm_latency_destroy(pointer);
                }
                latencyTesters.clear();
                for (TestMachine testMachine : testMachines) {
                    // Each call starts a probe and returns an int handle; the probe's result comes
                    // back later through onLatencyTestComplete.
                    int pointer = native_cm_latency_test(testMachine.getDatacenter(), testMachine.getHost(), testMachine.getPort());
                    latencyTesters.add(pointer);
                }
            }
        }
    }

    private class CheckConnectivityTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // The list is fetched again when none exists yet or the last fetch is more than five
            // minutes old; otherwise the cached machines are probed again.
            if (testMachines == null || (System.currentTimeMillis() - testMachinesFetchTime) > TEST_MACHINES_CACHE_TIME) {
                TestMachinesResponse tmr;
                try {
                    tmr = VoxelSDK.getApiClient().getTestMachines();
                } catch (IOException e) {
                    // On a network error nothing changes: isConnectable and any cached list stay
                    // as they were.
                    return null;
                }
                List<TestMachine> machines = tmr.getTestMachines();
                testMachinesFetchTime = System.currentTimeMillis();
                // An empty or missing answer marks the device as not connectable. Any earlier
                // testMachines stays in place, and because the fetch time was updated, that old
                // list is probed again until the cache expires.
                if (machines == null || machines.size() == 0) {
                    isConnectable = false;
                    isChecking = false;
                    return null;
                }

                testMachines = machines;
            }
            if (testMachines != null) {
                startLatencyTest();
            }
            return null;
        }
    }

    private long startTime;
    private int numTestsCompleted, numTestsTotal;

    /**
     * Handles one probe result. The machine is matched by host only, so when two machines share a
     * host the first one gets the latency.
     */
    public void onLatencyTestComplete(String datacenter, String host, int latency) {
        // Results that arrive after ranking, or when no round is running, change nothing.
        if (isChecking) { // make sure we can still manipulate dataset
            TestMachine testMachine = null;
            for (TestMachine tm : testMachines) {
                if (tm.getHost().equals(host)) {
                    testMachine = tm;
                    break;
                }
            }
            if (testMachine == null) {
                Log.e(TAG, "Could not find machine for host: " + host + ", dc: " + datacenter);
                return; // can't go any further without testMachine
            }

            numTestsCompleted++;
            testMachine.setLatency(latency);
            // This uses integer division: with 3 machines one result is enough (3 / 2 = 1), and
            // with 1 machine 1 / 2 = 0, so this test always passes.
            if (numTestsCompleted >= (numTestsTotal / 2)) { // got at least half of them, now we can get the best one
                // For example, 4 of 4 results after 120 ms are ranked at once, while 2 of 4 after
                // 120 ms go to the delayed re-check below.
                if ((System.currentTimeMillis() - startTime) >= MIN_TEST_TIME || numTestsCompleted >= numTestsTotal) {
                    Set<String> dcs = new HashSet<String>();
                    // The flag is cleared before ranking, so later results for this round are
                    // ignored.
                    isChecking = false;
                    for (TestMachine tm : testMachines) {
                        dcs.add(tm.getDatacenter());
                    }

                    List<String> datacenters = new ArrayList<String>(dcs);
                    int[] latencies = new int[datacenters.size()];
                    int[] numLatencies = new int[datacenters.size()];
                    for (TestMachine tm : testMachines) {
                        // A latency of 0 counts as no measurement and is left out of the average.
                        if (tm.getLatency() == 0) {
                            continue;
                        }
                        // Sum and count are kept per datacenter; for example, machines at 40 and
                        // 60 ms give 100 / 2 = 50.
                        int idx = datacenters.indexOf(tm.getDatacenter());
                        latencies[idx] += tm.getLatency();
                        numLatencies[idx]++;
                    }

                    List<LatencyEntry> entries = new ArrayList<LatencyEntry>();
                    for (int i = 0; i < datacenters.size(); i++) {
                        if (numLatencies[i] == 0 || latencies[i] == 0) {
                            continue; // not tested, impossible result
                        }
                        int avgLat = latencies[i] / numLatencies[i];
                        if (avgLat > MAX_ALLOWED_LATENCY) {
                            continue; // don't use it as it'll be too slow
                        }
                        LatencyEntry entry = new LatencyEntry();
                        entry.datacenter = datacenters.get(i);
                        entry.latency = avgLat;
                        entries.add(entry);
                    }

                    // now sort them
                    Collections.sort(entries);
                    bestDatacenters.clear();
                    for (LatencyEntry le : entries) {
                        bestDatacenters.add(le.datacenter);
                    }
                    Log.v(TAG, "preferred datacenters: " + bestDatacenters);
                    // The device counts as connectable only if at least one datacenter passed both
                    // filters.
                    isConnectable = !bestDatacenters.isEmpty();

                    // cleanup testers, unless a new round has started and destroyed them already
                    final long testedRound = startTime;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (latencyTesters) { // make sure we aren't currently creating a test
                                if (startTime == testedRound) {
                                    for (int pointer : latencyTesters) {
                                        native_cm_latency_destroy(pointer);
                                    }
                                    latencyTesters.clear();
                                }
                            }
                        }
                    });
                } else {
                    // Too early to rank: this result is looked at again once MIN_TEST_TIME has
                    // passed, so a probe that never answers does not hold the ranking back.
                    final long round = startTime;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isChecking && startTime == round) {
                                // Undoes the count, so the repeated call below does not count this
                                // result twice.
                                numTestsCompleted--; // counted again by the call below
                                onLatencyTestComplete(datacenter, host, latency);
                            }
                        }
                    }, MIN_TEST_TIME - (System.currentTimeMillis() - startTime));
                }
            }
        }
    }

    /**
     * Native handles of the current round's probes; every access holds this list's lock.
     */
    private List<Integer> latencyTesters = new ArrayList<Integer>();

    /**
     * Five minutes, or 300000 ms.
     */
    private static final int TEST_MACHINES_CACHE_TIME = 5 * 60 * 1000; // refetch test machines every 5 minutes

    /**
     * Orders datacenters by ascending average latency and breaks ties by name.
     */
    static class LatencyEntry implements Comparable<LatencyEntry> {
        String datacenter;
        int latency;

        @Override
        public int compareTo(LatencyEntry entry) {
            if (latency == entry.latency) {
                return datacenter.compareTo(entry.datacenter);
            }
            return latency < entry.latency ? -1 : 1;
        }
    }

    /**
     * Each handle returned by the first method is destroyed by the second and then removed from
     * latencyTesters, so it is destroyed only once.
     */
    private native int native_cm_latency_test(String datacenter, String host, int port);
    private native void native_cm_latency_destroy(int pointer);

    /**
     * Delayed checks, re-checks and tester cleanup all run on the main thread through this
     * handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
}
