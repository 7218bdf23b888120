package talvatra;

public final class ScanOptions {

  private final SettingsStore store;

  public ScanOptions(final SettingsStore store)
  {
    this.store = store;
  }

  public boolean isScanRootOnly() {
    // Defaults to false when the key has never been stored.
    return store.getBoolean("scanRootOnly", false);
  }

  public void setScanRootOnly(final boolean state) {
    store.setBoolean("scanRootOnly", state);
  }

  /**
   * Only the one option is copied, through the store.
   */
  public void copyFrom(final ScanOptions options) {
    setScanRootOnly(options.isScanRootOnly());
  }
}
