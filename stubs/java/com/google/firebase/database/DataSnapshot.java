// Stand-in for the Firebase Realtime Database (not served).
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Iterator;
import org.json.JSONObject;

public class DataSnapshot {
    private final Object node;

    DataSnapshot(Object node) {
        this.node = node;
    }

    /** A HashMap for an object node, the plain value for a leaf. */
    public Object getValue() {
        return value(node);
    }

    private static Object value(Object json) {
        if (json instanceof JSONObject) {
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, value(((JSONObject) json).opt(key)));
            }
            return map;
        }
        // Integers stay Integer and arrays stay JSONArray; Firebase gives Long and List.
        return json == JSONObject.NULL ? null : json;
    }
}
