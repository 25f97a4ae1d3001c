// Stand-in for Firebase Realtime Database's ValueEventListener: the callbacks the login screen implements.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
