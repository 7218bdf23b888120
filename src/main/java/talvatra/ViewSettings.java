/*
 * Six boolean view filters, each stored under its own key with a fixed default: recursive,
 * unversioned, remote-changed and assigned-to-change-set start on, ignored and unchanged start
 * off. ProjectsConfig keeps one as its default view filter. copyFrom writes each value through the
 * setters, so copies persist to this instance's store.
 */
package talvatra;

public final class ViewSettings {

    private final BooleanSetting recursive;
    private final BooleanSetting ignoredFiles;
    private final BooleanSetting unversionedFiles;
    private final BooleanSetting unchangedFiles;
    private final BooleanSetting remoteChanged;
    private final BooleanSetting assignedToChangeSet;

    public ViewSettings(final SettingsStore settings) {
        this.recursive = new BooleanSetting("viewRecursive", true, settings);
        this.ignoredFiles = new BooleanSetting("viewIgnoredFiles", false, settings);
        this.unversionedFiles = new BooleanSetting("viewUnversionedFiles", true, settings);
        this.unchangedFiles = new BooleanSetting("viewUnchangedFiles", false, settings);
        // The stored key is "viewRemoteChanged2", not the field name; data already saved is read
        // by this key, so it must stay when the field is renamed.
        this.remoteChanged = new BooleanSetting("viewRemoteChanged2", true, settings);
        this.assignedToChangeSet = new BooleanSetting("viewAssignedToChangeSet", true, settings);
    }

    /**
     * Reads all six values from w and writes them to this store; w is left as it was, and passing
     * this object itself rewrites the same values.
     */
    public void copyFrom(final ViewSettings w) {
        this.setRecursive(w.isRecursive());
        this.setIgnoredFiles(w.isIgnoredFiles());
        this.setUnversionedFiles(w.isUnversionedFiles());
        this.setUnchangedFiles(w.isUnchangedFiles());
        this.setRemoteChanged(w.isRemoteChanged());
        this.setAssignedToChangeSet(w.isAssignedToChangeSet());
    }

    public boolean isRecursive() {
        return this.recursive.get();
    }

    public void setRecursive(final boolean recursive) {
        this.recursive.set(recursive);
    }

    public boolean isIgnoredFiles() {
        return this.ignoredFiles.get();
    }

    public void setIgnoredFiles(final boolean ignoredFiles) {
        this.ignoredFiles.set(ignoredFiles);
    }

    public boolean isUnversionedFiles() {
        return this.unversionedFiles.get();
    }

    public void setUnversionedFiles(final boolean unversionedFiles) {
        this.unversionedFiles.set(unversionedFiles);
    }

    public boolean isUnchangedFiles() {
        return this.unchangedFiles.get();
    }

    public void setUnchangedFiles(final boolean unchangedFiles) {
        this.unchangedFiles.set(unchangedFiles);
    }

    public boolean isRemoteChanged() {
        return this.remoteChanged.get();
    }

    public void setRemoteChanged(final boolean remoteChanged) {
        this.remoteChanged.set(remoteChanged);
    }

    public boolean isAssignedToChangeSet() {
        return this.assignedToChangeSet.get();
    }

    public void setAssignedToChangeSet(final boolean changedToChangeSet) {
        this.assignedToChangeSet.set(changedToChangeSet);
    }
}
