/*
 * Exception with a numeric API code, appended after "###" for ApiCallback.handleError to split.
 */
package sdk.app.data.store.api;

public class ApiException extends Exception {
  public int code;

  public ApiException(String message, int code) {
    super(message);
    this.code = code;
  }


  @Override public String getMessage() {
    return super.getMessage() + "###" + code;
  }
}
