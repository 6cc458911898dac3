// Stand-in for the app's helper library (not served by any registry): request settings (content type) used by HttpClient.
package core.kit.lib.http;

public class HttpRequest {
    private final String contentType;

    private HttpRequest(String contentType) {
        this.contentType = contentType;
    }

    /** The Content-Type header to send, or null for none. */
    public String getContentType() {
        return contentType;
    }

    public static class HttpRequestBuilder {
        private String contentType;

        public HttpRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(contentType);
        }
    }
}
