/*
 * Chained writer for int, long and object values, each passed with an AnimationListener; each call
 * returns a ValueWriter.
 */
package writer;

import java.io.IOException;

public interface ValueWriter {
    ValueWriter writeInt(AnimationListener animationListener, int i) throws IOException;

    ValueWriter writeLong(AnimationListener animationListener, long j) throws IOException;

    ValueWriter writeObject(AnimationListener animationListener, Object obj) throws IOException;
}
