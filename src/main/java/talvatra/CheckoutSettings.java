/*
 * Keeps checkout preferences in a SettingsStore: a recent-directories list under
 * "previousCheckoutDirectories" and a directory type under "checkoutDirectoryType". Both are
 * loaded in the constructor, and each setter writes straight back to the store, so there is no
 * separate save step.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

/**
 * Settings related to checkout.
 */
public final class CheckoutSettings {
  // Fields =================================================================================

  private final RecentDirectories settingsStore = new RecentDirectories();
  private final SettingsStore storage;

  private CheckOutTarget directoryType;

  // Setup ==================================================================================

  /**
   * Ctor.
   *
   * @param storage storage
   */
  public CheckoutSettings(SettingsStore storage) {
    this.storage = storage;
    this.settingsStore.load("previousCheckoutDirectories", storage);
    // DIRECT is passed as the fallback value for the load.
    this.directoryType = CheckOutTarget.load(storage, "checkoutDirectoryType", CheckOutTarget.DIRECT);
  }

  // Public =================================================================================

  /**
   * @return list of previous checkout directories
   */
  public List getDirectories() {
    // Read-only view, so callers can't change the stored list.
    return Collections.unmodifiableList(settingsStore.getDirectories());
  }

  /**
   * @return directory type
   */
  public CheckOutTarget getCheckoutDirectoryType() {
    return this.directoryType;
  }

  /**
   * @param checkoutDirectoryType directory type
   */
  public void setCheckoutDirectoryType(CheckOutTarget checkoutDirectoryType) {
    this.directoryType = checkoutDirectoryType;
    CheckOutTarget.store(this.storage, "checkoutDirectoryType", checkoutDirectoryType);
  }

  /**
   * @param directory directory to add
   */
  public void addDirectory(String directory) {
    // The whole list is saved to the store after every add.
    this.settingsStore.add(directory, 5);
    this.settingsStore.save("previousCheckoutDirectories", this.storage);
  }
}
