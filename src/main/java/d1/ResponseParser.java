package d1;

import org.json.JSONObject;

/**
 * Turns a server reply into the request's result. A null result means the parser already
 * handled the reply itself, and no listener is told of it.
 */
public interface ResponseParser<T> {
    T parse(JSONObject response);
}
