package sdk.core.common.result;

/**
 * The receiver that ResultCallback.onResult hands a result of type T to.
 */
public interface Listener<T> {
}
