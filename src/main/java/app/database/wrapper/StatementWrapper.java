/*
 * Adds update and delete execution to ProgramWrapper, whose binders act on this same
 * SQLiteStatement.
 */
package app.database.wrapper;

import android.database.sqlite.SQLiteStatement;

public final class StatementWrapper extends ProgramWrapper implements t0.d {
    public final SQLiteStatement statement;

    public StatementWrapper(SQLiteStatement delegate) {
        super(delegate);
        this.statement = delegate;
    }

    /**
     * Returns the number of rows the statement changed.
     */
    public final int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }
}
