/*
 * Holds a property's raw bytes and converts them into a PropertyValue on the first getValue call,
 * then drops the bytes and returns the cached value from then on.
 */
package talvatra;

public class LazyProperty {
  private final String name;
  private byte[] rawValue;
  private PropertyValue value;

  public LazyProperty(String name, byte[] rawValue) {
    this.name = name;

    if (rawValue != null) {
      this.rawValue = rawValue;
    }
  }

  public String getName() {
    return name;
  }

  /**
   * @return possibly <tt>null</tt>
   */
  public PropertyValue getValue() {
    if (value != null) {
      return value;
    }

    if (rawValue == null) {
      return null;
    }

    value = PropertyValue.of(name, rawValue);
    rawValue = null;
    return value;
  }

}
