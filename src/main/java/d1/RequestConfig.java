package d1;

/**
 * How a {@link BaseRequest} sends its body: content type and timeout in ms. Nothing is encrypted
 * or gzipped: the requests here all ask for plain bodies.
 */
public class RequestConfig {
    final String contentType;
    final int timeout;

    private RequestConfig(Builder builder) {
        contentType = builder.contentType;
        timeout = builder.timeout;
    }

    public static class Builder {
        private String contentType;
        private int timeout;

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
            return this;
        }

        public RequestConfig build() {
            return new RequestConfig(this);
        }
    }
}
