/*
 * ReaderSource that ignores its parser argument and wraps each stream in an InputStreamReader
 * using the default charset.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class StreamReaderFactory implements ReaderSource {
    public StreamReaderFactory(TagSoupParser tagSoupParser) {
    }

    @Override
    public Reader createReader(InputStream inputStream) {
        return new InputStreamReader(inputStream);
    }
}
