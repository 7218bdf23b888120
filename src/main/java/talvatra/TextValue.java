package talvatra;

/**
 * Holds a text; toString returns it as is, possibly null.
 */
public final class TextValue {
  private String text;

  @Override
  public String toString() {
    return text;
  }
}
