package k1;

/**
 * The credential a request may add to its URL. The requests here send none.
 */
public class Credential {
}
