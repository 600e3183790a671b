/*
 * A Closeable database handle exposing the underlying SqliteDatabase and a write-ahead-logging
 * switch.
 */
package sqlite;

import app.database.wrapper.SqliteDatabase;

import java.io.Closeable;

public interface SupportDatabase extends Closeable {
    SqliteDatabase getDatabase();

    void setWriteAheadLoggingEnabled(boolean enabled);
}
