/*
 * Declares a one-method callback that receives a Listener for result type T.
 */
package sdk.core.common.callback;

import sdk.core.common.result.Listener;

public interface ResultCallback<T> {
    /**
     * 结果回调
     */
    void onResult(Listener<T> listener);
}
