package sdk.app.data.store.api;

public class ApiException extends Exception {
  public int entity;

  public ApiException(String message, int entity) {
    super(message);
    this.entity = entity;
  }


  /**
   * Appends "###" and the code; ApiCallback.handleError splits on this to recover the code.
   */
  @Override public String getMessage() {
    return super.getMessage() + "###" + entity;
  }
}
