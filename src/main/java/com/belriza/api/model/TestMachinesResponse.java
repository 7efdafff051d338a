/*
 * Turns a test-machines reply into TestMachine entries. Each top-level JSON key is taken as a
 * datacenter name, and its value as an array of objects holding host and port. The constructor
 * parses everything at once. A JSONException stops parsing, keeps the machines already added and
 * logs a warning.
 */
package com.belriza.api.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple class for wrapping the test machine information returned from the Voxel API.
 *
 */
public class TestMachinesResponse {


    public static final String TAG = TestMachinesResponse.class.getSimpleName();


    private ServerResponse response;
    private List<TestMachine> testMachines;


    /**
     * Datacenter, host and port are set only by the enclosing constructor; latency is never read
     * from JSON and stays 0 until setLatency is called.
     */
    public static class TestMachine {
        private String datacenter;
        private String host;
        private int port;
        private int latency;

        public String getDatacenter() {
            return datacenter;
        }
        public String getHost() {
            return host;
        }
        public int getPort() {
            return port;
        }
        public void setLatency(int latency) {
            this.latency = latency;
        }
        public int getLatency() {
            return latency;
        }
    }


    public List<TestMachine> getTestMachines() {
        return testMachines;
    }


    public List<String> getAllDatacenters() {
        return response.getAllKeys();
    }


    public TestMachinesResponse(ServerResponse response) {
        this.response = response;

        // The list is synchronized, so single adds and reads are serialized, but iterating it
        // still needs a lock on the list.
        testMachines = Collections.synchronizedList(new ArrayList<TestMachine>());

        try {
            for (String dc : getAllDatacenters()) {
                JSONArray machines = response.getData().getJSONArray(dc);
                // For example, a key holding two machines adds two entries, both tagged with that
                // key as their datacenter.
                for (int i = 0; i < machines.length(); i++) {
                    JSONObject m = machines.getJSONObject(i);
                    TestMachine machine = new TestMachine();
                    machine.datacenter = dc;
                    machine.host = m.getString("host");
                    machine.port = m.getInt("port");
                    testMachines.add(machine);
                }
            }
        } catch (JSONException je) {
            Log.w(TAG, "Error parsing machines", je);
        }
    }

}
