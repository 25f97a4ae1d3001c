// Stand-in for Firebase Realtime Database's DataSnapshot: only the type is used; it holds no data.
package com.google.firebase.database;

public class DataSnapshot {
}
