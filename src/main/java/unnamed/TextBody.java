/*
 * Abstract response body whose subclasses supply the media type, the length and an okio source;
 * inputStream, readString and close all work on that source. readString decodes the whole body. It
 * starts with UTF-8, switches to the charset named in the content type when Java supports it, and
 * lets a leading byte order mark override both.
 */
package unnamed;

import java.io.Closeable;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nullable;

import okio.BufferedSource;

public abstract class TextBody implements Closeable {

    private static final int CHARSET_ID_UTF8 = 0;
    private static final int CHARSET_ID_UTF16BE = 1;
    private static final int CHARSET_ID_UTF16LE = 2;
    private static final int CHARSET_ID_UTF32BE = 3;
    private static final int CHARSET_ID_UTF32LE = 4;

    @Nullable
    abstract public MediaType contentType();

    abstract public long contentLength();

    abstract public BufferedSource source();

    public final InputStream inputStream() {
        return source().inputStream();
    }

    public final String readString() throws Exception {
        // try-with-resources closes the source once the string has been read, or when reading
        // fails.
        try (BufferedSource source = source()) {
            MediaType contentType = contentType();
            Charset charset = StandardCharsets.UTF_8;
            if (contentType != null) {
                try {
                    String charsetName = contentType.charset;
                    if (charsetName != null) {
                        charset = Charset.forName(charsetName);
                    }
                } catch (IllegalArgumentException e) {
                    // unsupported charset name: keep the default
                }
            }
            // a byte order mark overrides the declared charset
            switch (source.select(IoUtils.UNICODE_BOMS)) {
                // The constants are the indexes into IoUtils.UNICODE_BOMS that select returns.
                // Okio's select consumes the matched mark, so the mark never appears in the
                // decoded text, and -1 keeps the charset chosen above.
                case CHARSET_ID_UTF8:
                    charset = StandardCharsets.UTF_8;
                    break;
                case CHARSET_ID_UTF16BE:
                    charset = StandardCharsets.UTF_16BE;
                    break;
                case CHARSET_ID_UTF16LE:
                    charset = StandardCharsets.UTF_16LE;
                    break;
                case CHARSET_ID_UTF32BE:
                    charset = IoUtils.UTF_32BE;
                    break;
                case CHARSET_ID_UTF32LE:
                    charset = IoUtils.UTF_32LE;
                    break;
                case -1:
                    break;
                default:
                    // Any index beyond the five handled constants is treated as impossible.
                    throw new AssertionError();
            }
            return source.readString(charset);
        }
    }

    @Override
    public void close() {
        // close calls source() again, so it closes whatever source the subclass returns at that
        // point.
        IoUtils.closeQuietly(source());
    }
}
