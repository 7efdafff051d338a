/*
 * Stand-in for the Facebook SDK 3.x's GraphObject: a view of one JSON object of a Graph answer.
 */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {

    Object getProperty(String propertyName);

    JSONObject getInnerJSONObject();

    final class Factory {

        private Factory() {
        }

        public static GraphObject create(final JSONObject json) {
            return new GraphObject() {
                public Object getProperty(String propertyName) {
                    return json.opt(propertyName);
                }

                public JSONObject getInnerJSONObject() {
                    return json;
                }

                @Override
                public String toString() {
                    return "GraphObject" + json;
                }
            };
        }
    }
}
