// Stand-in for Firebase Realtime Database's FirebaseDatabase: a single local instance; nothing is synced.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static FirebaseDatabase sInstance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDatabase();
        }
        return sInstance;
    }
}
