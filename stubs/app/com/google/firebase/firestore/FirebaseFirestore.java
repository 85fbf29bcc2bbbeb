/*
 * Stand-in for Firebase Firestore, which is not served here (see README). There is no server to
 * ask, so every document read fails.
 */
package com.google.firebase.firestore;

public class FirebaseFirestore {

    public static FirebaseFirestore getInstance() {
        return new FirebaseFirestore();
    }

    public DocumentReference document(String path) {
        return new DocumentReference(path);
    }
}
