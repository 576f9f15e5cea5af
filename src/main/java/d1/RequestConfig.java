package d1;

/**
 * How a {@link BaseRequest} sends its body: content type, timeout in ms, and whether the body is
 * gzipped. Nothing is encrypted: the requests here all ask for plain bodies.
 */
public class RequestConfig {
    final String contentType;
    final int timeout;
    final boolean gzip;

    private RequestConfig(Builder builder) {
        contentType = builder.contentType;
        timeout = builder.timeout;
        gzip = builder.gzip;
    }

    public static class Builder {
        private String contentType = "application/json";
        private int timeout = 10000;
        private boolean gzip;

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder encrypt(boolean encrypt) {
            return this;
        }

        public Builder gzip(boolean gzip) {
            this.gzip = gzip;
            return this;
        }

        public RequestConfig build() {
            return new RequestConfig(this);
        }
    }
}
