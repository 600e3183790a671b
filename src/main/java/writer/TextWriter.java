/*
 * Chained writer for booleans and strings; each call returns a TextWriter.
 */
package writer;

import java.io.IOException;

public interface TextWriter {
    TextWriter add(boolean z) throws IOException;

    TextWriter writeString(String str) throws IOException;
}
