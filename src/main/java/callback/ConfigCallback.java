package callback;

import d1.ResponseListener;

/**
 * Hears a module config fetch: the configs (an empty list when nothing changed) or the failure.
 */
public interface ConfigCallback<T> extends ResponseListener<T> {
}
