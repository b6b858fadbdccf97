// Stand-in for the Firebase Realtime Database (not served): reads its tree from the JSON file
// firebase-database.json (stubs/data) on the class path.
package com.google.firebase.database;

import java.io.InputStream;
import java.util.Scanner;
import org.json.JSONObject;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }

    /** The whole tree, read anew on every call. */
    public static JSONObject tree() throws Exception {
        // Not a Firebase method; DatabaseReference and ApiServer read data through it.
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase-database.json");
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(scanner.next());
        }
    }
}
