// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore), which no registry serves: only the members this app calls.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public class CollectionReference {

    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    /** Completes at once, successfully, with no documents. */
    public Task<QuerySnapshot> get() {
        return Tasks.forResult(new QuerySnapshot(new ArrayList<QueryDocumentSnapshot>()));
    }
}
