// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore), which no registry serves: only the members this app calls.
package com.google.firebase.firestore;

/**
 * There is no server behind this stand-in: every collection answers an empty, successful query.
 */
public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
