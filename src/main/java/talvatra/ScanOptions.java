/*
 * Typed access to named keys in a SettingsStore, each with a fixed default when unset: descend
 * mode SELECTED, externals scan and master-password prompt true, and every other flag false. Only
 * scanRootOnly and remoteStateScanLocks can be written here. Nothing is cached in this class, so a
 * write made through another instance on the same store is seen by the next read.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The refresh settings of the "refreshSettings" section, read from its store on each call.
 */
public final class ScanOptions implements RefreshSettings {

  private final SettingsStore store;

  public ScanOptions(final SettingsStore store)
  {
    this.store = store;
  }

  public boolean isScanRootOnly() {
    return store.getBoolean("scanRootOnly", false);
  }

  public void setScanRootOnly(final boolean state) {
    store.setBoolean("scanRootOnly", state);
  }

  public void copyFrom(final ScanOptions options) {
    // Copies only scanRootOnly; the source's other settings are not carried over.
    setScanRootOnly(options.isScanRootOnly());
  }

  @NotNull
  @Override
  public DescendMode getDescendMode() {
    return SettingsAccess.readEnum("descendMode", DescendMode.SELECTED, DescendMode.class, store);
  }

  @Override
  public boolean getDescendIntoUnversioned() {
    return store.getBoolean("descendIntoUnversioned", false);
  }

  @Override
  public boolean getRemoteStateRefreshWithLocalRefresh() {
    return store.getBoolean("remoteStateRefreshWithLocalRefresh", false);
  }

  @Override
  public boolean getRemoteStateScanExternals() {
    return store.getBoolean("remoteStateScanExternals", true);
  }

  @Override
  public boolean getRemoteStateScanLocks() {
    return store.getBoolean("remoteStateScanLocks", false);
  }

  @Override
  public void setRemoteStateScanLocks(final boolean scanLocks) {
    store.setBoolean("remoteStateScanLocks", scanLocks);
  }

  @Override
  public boolean getAskForMasterPassword() {
    return store.getBoolean("askForMasterPassword", true);
  }
}
