package d1;

/**
 * Hears the outcome of a {@link BaseRequest}. onFailure codes: 1 when the request could not be
 * sent, the HTTP status when the server did not answer 200, -1 when the reply was not JSON.
 */
public interface ResponseListener<T> {
    void onSuccess(T data);

    void onFailure(int code, String msg);
}
