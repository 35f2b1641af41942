package sdk.base.core;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Holds the queue that AppUtils.postResult posts results onto.
 */
public class CoreSdk {
  private static final CoreSdk INSTANCE = new CoreSdk();

  private final Queue<Object> bus = new ConcurrentLinkedQueue<>();

  public static CoreSdk instance() {
    return INSTANCE;
  }

  public Queue<Object> bus() {
    return bus;
  }

  /**
   * A null payload is not posted.
   */
  public static void submit(Queue<Object> bus, Object payload) {
    if (payload != null) {
      bus.offer(payload);
    }
  }
}
