/*
 * Body whose length and source are fixed at construction; its content type is parsed again from
 * the stored media type text on each call.
 */
package unnamed;

import javax.annotation.Nullable;

import okio.BufferedSource;

/** A response body with a given length that reads from a given {@link  BufferedSource}. */
public final class RawResponseBody extends TextBody {
    @Nullable public final String mediaTypeString;
    public final long length;
    public final BufferedSource bodySource;

    public RawResponseBody(@Nullable String mediaTypeString, long length, BufferedSource bodySource) {
        this.mediaTypeString = mediaTypeString;
        this.length = length;
        this.bodySource = bodySource;
    }

    @Override
    public long contentLength() {
        // Returned as given; nothing here checks it against the bytes the source holds.
        return this.length;
    }

    @Override
    public BufferedSource source() {
        return this.bodySource;
    }

    @Override
    @Nullable
    public ContentType contentType() {
        ContentType ret = null;

        if (null != this.mediaTypeString) {
            try {
                // Text that ContentType.get rejects yields null instead of an exception, the same
                // as a null media type, so callers must handle a missing type.
                ret = ContentType.get(mediaTypeString);
            } catch (IllegalArgumentException e) {
                ret = null;
            }
        }

        return ret;
    }
}
