/*
 * Holds a work id together with its WorkSpec and tag set; each constructor argument goes through a
 * not-null check before it is assigned.
 */
package app.work;

import app.inflate.WorkSpec;

import app.runtime.KotlinIntrinsics;

import java.util.LinkedHashSet;
import java.util.UUID;

public final class WorkItem {

    public final UUID workId;
    public final WorkSpec workSpec;
    public final LinkedHashSet tags;

    public WorkItem(UUID id, WorkSpec workSpec, LinkedHashSet tags) {
        KotlinIntrinsics.checkParameterNotNull("id", id);
        KotlinIntrinsics.checkParameterNotNull("workSpec", workSpec);
        KotlinIntrinsics.checkParameterNotNull("tags", tags);
        this.workId = id;
        this.workSpec = workSpec;
        // The set reference is stored as given, so later changes the caller makes to it show
        // through.
        this.tags = tags;
    }
}
