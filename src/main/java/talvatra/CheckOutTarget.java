/*
 * Defines three ways to place a checkout and persists the chosen one in a SettingsStore by its
 * key.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class CheckOutTarget implements Labeled {
  public static final CheckOutTarget DIRECT = new CheckOutTarget("direct", "Directly into the above directory");
  public static final CheckOutTarget SUBDIRECTORY = new CheckOutTarget("subdirectory", Strings.localize("Into subdirectory"));
  public static final CheckOutTarget REPOSITORY_RELATIVE = new CheckOutTarget("repository-relative", "Relative to repository root");
  /**
   * key is the value that is stored; label is the text shown to users.
   */
  private final String key;
  private final String label;

  /**
   * The constructor is private, so the three constants are the only instances and load can return
   * them directly.
   */
  private CheckOutTarget(String key, String label) {
    this.key = key;
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }

  public static void store(SettingsStore base, String name, CheckOutTarget target) {
    base.setString(name, target.key);
  }

  /**
   * Reads the stored key, falling back to defaultTarget's key. A null or unknown key yields
   * defaultTarget; for example, "subdirectory" gives SUBDIRECTORY and "other" gives the default.
   */
  @NotNull
  public static CheckOutTarget load(SettingsStore settingsStore, String key, CheckOutTarget defaultTarget) {
    String targetKey = settingsStore.getString(key, defaultTarget.key);
    if (targetKey == null) {
      return defaultTarget;
    }
    if (DIRECT.key.equals(targetKey)) {
      return DIRECT;
    }
    if (SUBDIRECTORY.key.equals(targetKey)) {
      return SUBDIRECTORY;
    }
    if (REPOSITORY_RELATIVE.key.equals(targetKey)) {
      return REPOSITORY_RELATIVE;
    }
    return defaultTarget;
  }
}
