/*
 * Wraps a property value as either decoded text or raw bytes, chosen once by the factory from the
 * property name; exactly one field is set.
 */
package talvatra;

import java.io.UnsupportedEncodingException;

/**
 * Property value which can be a text or binary data.
 */
public class PropertyValue {
  private byte[] bytes;
  private String text;

  public static PropertyValue of(String name, byte[] bytes) {
    if (bytes == null) {
      return null;
    }

    // Names SvnProperties recognises are decoded as UTF-8, falling back to the platform charset;
    // other values stay binary, so isBinary is true and getText returns null.
    if (SvnProperties.isSvnProperty(name)) {
      String text;
      try {
        text = new String(bytes, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        text = new String(bytes);
      }
      return new PropertyValue(text);
    } else {
      return new PropertyValue(bytes);
    }
  }

  private PropertyValue(byte[] bytes) {
    this.bytes = bytes;
  }

  private PropertyValue(String text) {
    this.text = text;
  }

  @Override
  public String toString() {
    if (isBinary()) {
      return "property is binary";
    } else {
      return getText();
    }
  }

  @SuppressWarnings("HashCodeDoesntUseField")
  @Override
  public int hashCode() {
    if (text != null) {
      return text.hashCode();
    }
    if (bytes != null) {
      // Arrays hash by identity, so equal bytes held in different arrays give different hashes.
      return bytes.hashCode();
    }
    return super.hashCode();
  }

  public byte[] getBytes() {
    return bytes;
  }

  public boolean isBinary() {
    return bytes != null;
  }

  public String getText() {
    return text;
  }
}
