/*
 * A Closeable statement with typed bind methods. bindDouble takes the value before the index,
 * unlike the others.
 */
package sqlite;

import java.io.Closeable;

public interface SupportStatement extends Closeable {
    void bindString(int index, String value);

    void bindDouble(double value, int index);

    void bindNull(int index);

    void bindLong(int index, long value);

    void bindBlob(int index, byte[] value);
}
