package sdk.base.core.data.result;

/**
 * The payload P of a result of type T: the part that is posted.
 */
public class Wrapper<T, P> {
  private final P payload;

  public Wrapper(P payload) {
    this.payload = payload;
  }

  public P payload() {
    return payload;
  }
}
