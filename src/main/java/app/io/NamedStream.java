/*
 * Pairs a source that opens an input stream with a text label.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;

public interface NamedStream {

    InputStream openStream() throws IOException;

    String label();
}
