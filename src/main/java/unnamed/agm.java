/*
 * Declares the steps of one HTTP exchange: writing request headers, getting a Sink for the request
 * body, flushing and finishing the request, reading response headers, and opening a Source for the
 * body and reading its length. It also declares cancel and access to the connection.
 */
package unnamed;

import java.net.ProtocolException;

import javax.annotation.Nullable;

import okio.Sink;
import okio.Source;

public interface agm {

    void cancel();

    void writeRequestHeaders(HttpRequest request) throws PlatformIoException;

    Sink createRequestBody(HttpRequest request, long contentLength);

    void flushRequest();

    void finishRequest();

    @Nullable
    HttpResponse.Builder readResponseHeaders(boolean expectContinue) throws ProtocolException;

    Source openResponseBody(HttpResponse response);

    long reportedContentLength(HttpResponse response);

    HttpConnection connection();
}
