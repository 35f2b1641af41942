package sdk.lib.common.http;

import gamesdk.net.http.request.base.ApiRequest;
import okhttp3.Response;
import sdk.lib.common.model.HttpResult;

/**
 * The hooks a request calls, in this order: onStart() and handleResponse(request) on the main
 * thread before the request is sent; parseResponse(response) on the network thread; then, on the
 * main thread, handleResponse(result) or handleError(result), and last onFinish().
 */
public abstract class AbsCallback<T> {

  public void onStart() {
  }

  /**
   * The request is about to be sent; callers keep it here to cancel it.
   */
  public void handleResponse(ApiRequest<T, ? extends ApiRequest> request) {
  }

  /**
   * Turns the HTTP response into T. Whatever it throws becomes the failure's exception.
   */
  public abstract T parseResponse(Response response) throws Exception;

  public void handleResponse(HttpResult<T> result) {
  }

  public void handleError(HttpResult<T> result) {
  }

  public void onFinish() {
  }
}
