// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore), which no registry serves: only the members this app calls.
package com.google.firebase.firestore;

import java.util.Map;

/** One document: its fields by name. */
public class DocumentSnapshot {

    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    /** The field's value, or null when the document has no such field. */
    public Object get(String field) {
        return data.get(field);
    }
}
