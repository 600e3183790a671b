// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore), which no registry serves: only the members this app calls.
package com.google.firebase.firestore;

import java.util.Iterator;
import java.util.List;

/** The documents a query returned, in order. */
public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {

    private final List<QueryDocumentSnapshot> documents;

    QuerySnapshot(List<QueryDocumentSnapshot> documents) {
        this.documents = documents;
    }

    public int size() {
        return documents.size();
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return documents.iterator();
    }
}
