package sdk.base.core.data.result;

/**
 * A result of type T wrapped with its payload P, the part that is posted.
 */
public class Wrapper<T, P> {
  private final T result;
  private final P payload;

  public Wrapper(T result, P payload) {
    this.result = result;
    this.payload = payload;
  }

  public P payload() {
    return payload;
  }
}
