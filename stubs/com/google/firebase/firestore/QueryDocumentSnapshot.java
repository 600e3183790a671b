// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore), which no registry serves: only the members this app calls.
package com.google.firebase.firestore;

import java.util.Map;

/** A document of a query result. */
public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(Map<String, Object> data) {
        super(data);
    }
}
