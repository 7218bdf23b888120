/*
 * Fixed pair of change types; the private constructor allows no others, and toString gives each
 * name.
 */
package talvatra;

public class ChangeType2 {
  public static final ChangeType2 MODIFY = new ChangeType2("modify");
  public static final ChangeType2 DELETE = new ChangeType2("delete");

  private final String name;

  private ChangeType2(final String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}
