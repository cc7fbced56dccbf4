/*
 * Stand-in for Couchbase Lite 1.x's Ektorp HTTP client (com.couchbase.lite.ektorp.CBLiteHttpClient),
 * which no registry serves. It is an Ektorp HttpClient that sends each request in process to
 * Couchbase Lite's router (the cblite:// URLs of com.couchbase.lite.router) on the real local
 * databases of the given Manager: no network is involved.
 */
package com.couchbase.lite.ektorp;

import com.couchbase.lite.Manager;
import com.couchbase.lite.router.Router;
import com.couchbase.lite.router.URLConnection;
import com.couchbase.lite.router.URLHandler;
import com.couchbase.lite.router.URLStreamHandlerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.ektorp.DbAccessException;
import org.ektorp.http.HttpClient;
import org.ektorp.http.HttpResponse;

public class CBLiteHttpClient implements HttpClient {

    private static final String JSON = "application/json";

    private final Manager manager;

    private final URLHandler handler = new URLHandler();

    public CBLiteHttpClient(Manager manager) {
        this.manager = manager;
    }

    @Override
    public HttpResponse get(String uri) {
        return execute("GET", uri, null, null, Collections.<String, String>emptyMap());
    }

    @Override
    public HttpResponse get(String uri, Map<String, String> headers) {
        return execute("GET", uri, null, null, headers);
    }

    @Override
    public HttpResponse getUncached(String uri) {
        return get(uri);
    }

    @Override
    public HttpResponse put(String uri, String content) {
        return execute("PUT", uri, utf8(content), JSON, Collections.<String, String>emptyMap());
    }

    @Override
    public HttpResponse put(String uri) {
        return execute("PUT", uri, null, null, Collections.<String, String>emptyMap());
    }

    @Override
    public HttpResponse put(String uri, InputStream data, String contentType, long contentLength) {
        return execute("PUT", uri, data, contentType, Collections.<String, String>emptyMap());
    }

    @Override
    public HttpResponse put(String uri, HttpEntity entity) {
        return execute("PUT", uri, content(entity), contentType(entity), Collections.<String, String>emptyMap());
    }

    @Override
    public HttpResponse post(String uri, String content) {
        return execute("POST", uri, utf8(content), JSON, Collections.<String, String>emptyMap());
    }

    @Override
    public HttpResponse post(String uri, InputStream content) {
        return execute("POST", uri, content, JSON, Collections.<String, String>emptyMap());
    }

    @Override
    public HttpResponse post(String uri, HttpEntity entity) {
        return execute("POST", uri, content(entity), contentType(entity), Collections.<String, String>emptyMap());
    }

    @Override
    public HttpResponse postUncached(String uri, String content) {
        return post(uri, content);
    }

    @Override
    public HttpResponse delete(String uri) {
        return execute("DELETE", uri, null, null, Collections.<String, String>emptyMap());
    }

    @Override
    public HttpResponse head(String uri) {
        return execute("HEAD", uri, null, null, Collections.<String, String>emptyMap());
    }

    /**
     * The router has no COPY method.
     */
    @Override
    public HttpResponse copy(String sourceUri, String destination) {
        throw new UnsupportedOperationException("COPY is not served by the Couchbase Lite router");
    }

    @Override
    public void shutdown() {
    }

    /**
     * Runs one request through a new router and reads its whole answer.
     */
    private HttpResponse execute(String method, String uri, InputStream body, String contentType, Map<String, String> headers) {
        try {
            URLConnection connection = new URLConnection(new URL(null, URLStreamHandlerFactory.SCHEME + "://localhost" + uri, handler));
            connection.setRequestMethod(method);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                connection.setRequestInputStream(body);
            }
            Router router = new Router(manager, connection);
            router.start();
            byte[] content = new byte[0];
            try (InputStream in = connection.getResponseInputStream()) {
                if (in != null) {
                    content = IOUtils.toByteArray(in);
                }
            }
            return new Response(uri, connection.getResponseCode(), connection.getHeaderField("Content-Type"),
                    connection.getHeaderField("Etag"), content);
        } catch (IOException e) {
            throw new DbAccessException(e);
        }
    }

    private static InputStream utf8(String content) {
        return new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
    }

    private static InputStream content(HttpEntity entity) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            entity.writeTo(out);
            return new ByteArrayInputStream(out.toByteArray());
        } catch (IOException e) {
            throw new DbAccessException(e);
        }
    }

    private static String contentType(HttpEntity entity) {
        return entity.getContentType() == null ? JSON : entity.getContentType().getValue();
    }

    /**
     * A router answer, held in memory.
     */
    private static final class Response implements HttpResponse {

        private final String requestUri;
        private final int code;
        private final String contentType;
        private final String eTag;
        private final byte[] content;

        Response(String requestUri, int code, String contentType, String eTag, byte[] content) {
            this.requestUri = requestUri;
            this.code = code;
            this.contentType = contentType;
            this.eTag = eTag;
            this.content = content;
        }

        @Override
        public boolean isSuccessful() {
            return code >= 200 && code < 300;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getRequestURI() {
            return requestUri;
        }

        @Override
        public String getContentType() {
            return contentType;
        }

        @Override
        public long getContentLength() {
            return content.length;
        }

        @Override
        public InputStream getContent() {
            return new ByteArrayInputStream(content);
        }

        @Override
        public String getETag() {
            return eTag;
        }

        @Override
        public void releaseConnection() {
        }

        @Override
        public void abort() {
        }
    }
}
