/*
 * Mutable holder for one SqliteDatabase reference, null until assigned.
 */
package app.database.wrapper;

public final class CallbackHolder {
    public SqliteDatabase listener = null;
}
