// Stand-in for Firebase Realtime Database's DatabaseError: only the type is used.
package com.google.firebase.database;

public class DatabaseError {
}
