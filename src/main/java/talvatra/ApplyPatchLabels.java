/*
 * Supplies the fixed "Apply Patch" strings, and getLocalizedName passes the name through
 * Strings.localize.
 */
package talvatra;

public final class ApplyPatchLabels {
  public static String getName() {
    return "Apply Patch";
  }

  public static String getLocalizedName() {
    return Strings.localize(getName());
  }

  public static String getTitle() {
    return "Apply Patch";
  }
}
