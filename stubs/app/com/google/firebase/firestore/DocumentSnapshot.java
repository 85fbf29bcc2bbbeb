/*
 * Stand-in for Firebase Firestore, which is not served here (see README): a read never succeeds,
 * so no snapshot is ever made.
 */
package com.google.firebase.firestore;

public abstract class DocumentSnapshot {

    public abstract String getString(String field);
}
