// Stand-in for the Firebase Realtime Database (not served).
package com.google.firebase.database;

import org.json.JSONObject;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /** Hands the node at this path to the listener once. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object node;
        try {
            node = FirebaseDatabase.tree();
            for (String key : path.split("/")) {
                node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
            }
        } catch (Exception e) {
            listener.onCancelled(new DatabaseError());
            return;
        }
        // Calls back before returning; Firebase calls back later on the main thread.
        listener.onDataChange(new DataSnapshot(node));
    }
}
