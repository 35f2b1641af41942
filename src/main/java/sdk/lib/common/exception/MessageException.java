package sdk.lib.common.exception;

/**
 * A failure whose message is the server's own text, for answers that carry a message but no code.
 */
public class MessageException extends Exception {

  public MessageException(String message) {
    super(message);
  }
}
