/*
 * Decodes bytes as UTF-8, falling back to the platform charset; any other failure, such as null
 * input, yields null.
 */
package talvatra;

import java.io.UnsupportedEncodingException;

public class Utf8Decoder {

  public static String decodeUtf8(byte[] bytes) {
    try {
      return new String(bytes, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      return new String(bytes);
    } catch (Exception e) {
      return null;
    }
  }
}
