/*
 * Wraps an Android SQLiteOpenHelper that getHelper takes from lazyHelper, whose factory is given
 * this wrapper. close and setWriteAheadLoggingEnabled reach the helper only when lazyHelper no
 * longer holds H6.g.a, so neither call builds the helper. s() always goes through getHelper and
 * opens the database with true.
 */
package app.database.wrapper;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public final class OpenHelperWrapper implements t0.c_2 {
    public final Context context;
    public final String name;
    public final B5.b_2 callback;
    public final boolean debug;
    public final boolean strict;
    public final H6.f_2 lazyHelper;
    public boolean writeAheadLogging;

    public OpenHelperWrapper(Context context, String name, B5.b_2 callback, boolean debug, boolean strict) {
        super();
        this.context = context;
        this.name = name;
        this.callback = callback;
        this.debug = debug;
        this.strict = strict;
        H0.f_2 factory = new H0.f_2(6, this);
        lazyHelper = new H6.f_2(factory);
    }

    public final OpenHelper getHelper() {
        return (OpenHelper) lazyHelper.a();
    }

    @Override
    public void close() {
        // Only close the helper if it has already been created
        if (lazyHelper.p != H6.g.a) {
            getHelper().close();
        }
    }

    @Override
    public SqliteDatabase s() {
        return getHelper().openDatabase(true);
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        if (lazyHelper.p != H6.g.a) {
            SQLiteOpenHelper helper = getHelper();
            helper.setWriteAheadLoggingEnabled(enabled);
        }
        // The flag is recorded whether or not a helper exists, so when none does yet this field is
        // the only place the setting is kept.
        writeAheadLogging = enabled;
    }
}
