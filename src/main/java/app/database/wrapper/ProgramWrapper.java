/*
 * Thin adapter that forwards t0.d parameter-binding calls to a wrapped SQLiteProgram and closes
 * that program on close.
 */
package app.database.wrapper;

import android.database.sqlite.SQLiteProgram;

public class ProgramWrapper implements t0.d {
    public final SQLiteProgram program;

    public ProgramWrapper(SQLiteProgram delegate) {
        super();
        this.program = delegate;
    }

    @Override
    public final void close() {
        program.close();
    }

    /**
     * Index numbering follows SQLiteProgram, which counts parameters from 1.
     */
    @Override
    public final void d(int index, String value) {
        program.bindString(index, value);
    }

    /**
     * Takes the value before the index, unlike the other binders, and swaps them into bindDouble's
     * index-first order.
     */
    @Override
    public final void e(double value, int index) {
        program.bindDouble(index, value);
    }

    @Override
    public final void f(int index) {
        program.bindNull(index);
    }

    @Override
    public final void l(int index, long value) {
        program.bindLong(index, value);
    }

    @Override
    public final void o(int index, byte[] value) {
        program.bindBlob(index, value);
    }
}
