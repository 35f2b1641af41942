package sdk.lib.common.model;

import okhttp3.Headers;

/**
 * What a request ends with: the parsed body and the response headers on success, or the exception
 * on failure.
 */
public class HttpResult<T> {
  private final T body;
  private final Headers headers;
  private final Throwable exception;

  public HttpResult(T body, Headers headers, Throwable exception) {
    this.body = body;
    this.headers = headers;
    this.exception = exception;
  }

  public static <T> HttpResult<T> success(T body, Headers headers) {
    return new HttpResult<>(body, headers, null);
  }

  public static <T> HttpResult<T> error(Throwable exception) {
    return new HttpResult<>(null, null, exception);
  }

  public T getBody() {
    return body;
  }

  public Headers getHeaders() {
    return headers;
  }

  public Throwable getException() {
    return exception;
  }
}
