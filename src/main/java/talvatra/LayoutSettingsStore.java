/*
 * Exposes a SettingsStore as a RevisionSelectionModel2: the selected revision is kept as the
 * store's "layout" string. Two child stores back the tree UI and file table row entries.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class LayoutSettingsStore implements RevisionSelectionModel2 {

  private final SettingsStore   settingsStore;
  private final StoredRowEntry treeUiSettings;
  private final StoredRowEntry fileTableSettings;

  public LayoutSettingsStore(final SettingsStore settingsStore) {
    // The child entries are wrapped once here, and the same objects are returned on every call.
    treeUiSettings    = new StoredRowEntry (settingsStore.getChild("treeUiSettings"));
    fileTableSettings = new StoredRowEntry (settingsStore.getChild("fileTable"));
    this.settingsStore = settingsStore;
  }

  @Override
  public String getSelectedRevision() {
    // Passes null as the fallback when no "layout" value has been stored.
    return settingsStore.getString("layout", null);
  }

  @Override
  public void setSelectedRevision(@NotNull final String revision) {
    settingsStore.setString("layout", revision);
  }

  @Override
  @NotNull
  public RowEntry getRevisionFilter() {
    // The revision filter is the fileTable child entry.
    return fileTableSettings;
  }

  public RowEntry getTreeUiSettings() {
    return treeUiSettings;
  }
}
