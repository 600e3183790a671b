/*
 * Carries the settings needed to open a database: a Context, a name, a DatabaseCallback and two
 * flags, all held in final fields set once by the constructor.
 */
package sqlite;

import T6.g;

import android.content.Context;

import persistence.DatabaseCallback;

public final class DatabaseConfiguration {
    public final Context context;
    public final String name;
    public final DatabaseCallback callback;
    public final boolean allowMigration;
    public final boolean inMemory;

    public DatabaseConfiguration(Context context, String name, DatabaseCallback callback, boolean allowMigration, boolean inMemory) {
        // g.e receives the callback before any field is assigned.
        g.e("callback", callback);
        this.context = context;
        this.name = name;
        this.callback = callback;
        this.allowMigration = allowMigration;
        this.inMemory = inMemory;
    }
}
