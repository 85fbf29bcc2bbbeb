/*
 * Stand-in for Firebase Firestore, which is not served here (see README): with no server, get()
 * gives a task that has already failed.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {
    private final String path;

    public DocumentReference(String path) {
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forException(new IllegalStateException("No Firestore server to read " + path + " from"));
    }
}
