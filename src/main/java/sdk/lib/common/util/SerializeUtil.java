/*
 * Turns an object into Java serialization bytes and back, entirely in memory; bytes from serialize
 * are what deserialize reads.
 */
package sdk.lib.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization to and from bytes; both directions return null on any error.
 */
public class SerializeUtil {

  /**
   * Any object in the graph that is not Serializable makes writeObject throw, so the result is
   * null. close() flushes the stream's buffer before toByteArray reads it.
   */
  public static byte[] serialize(Object object) {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(bytes);
      out.writeObject(object);
      out.close();
      return bytes.toByteArray();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * A null array throws inside the try and also yields null, so null cannot tell a stored null
   * from a failure.
   */
  public static Object deserialize(byte[] data) {
    try {
      ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
      Object object = in.readObject();
      in.close();
      return object;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
