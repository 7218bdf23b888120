/*
 * Holds the persisted options of the transaction view. It keeps five boolean flags stored directly
 * in the given store and three nested groups, each built on its own child of that store. The
 * getters and setters pass straight through to the BooleanSetting objects, so this class keeps no
 * copies of the values.
 */
package talvatra;

public final class TransactionSettings {
    private final BooleanSetting showTags;
    private final BooleanSetting showAdditionalLocations;
    private final BooleanSetting automaticRefresh;
    private final BooleanSetting refreshAfterChange;
    private final BooleanSetting refreshAfterLoadingProject;

    private final WatchedLocations additionalLocations;
    private final HistorySettings displayRange;
    private final TransactionDisplayOptions displaySettings;

    public TransactionSettings(SettingsStore store) {
        // The child names and setting keys are the stored identifiers; changing any of these
        // strings leaves values saved earlier under the old name.
        this.additionalLocations = new WatchedLocations(store.getChild("additionalLocations"));
        this.displayRange = new HistorySettings(store.getChild("displayRange"));
        this.displaySettings = new TransactionDisplayOptions(store.getChild("displaySettings"));

        // Defaults: every flag is on except automaticRefresh, which starts off.
        this.showTags = new BooleanSetting("showTags", true, store);
        // This key string differs from the field name, and reads and writes use exactly this
        // string.
        this.showAdditionalLocations = new BooleanSetting("showAdditionalLoctions", true, store);
        this.automaticRefresh = new BooleanSetting("automaticRefresh", false, store);
        this.refreshAfterChange = new BooleanSetting("refreshAfterChange", true, store);
        this.refreshAfterLoadingProject = new BooleanSetting("refreshAfterLoadingProject", true, store);
    }

    public boolean isShowTags() {
        return this.showTags.get();
    }

    public void setShowTags(boolean show) {
        this.showTags.set(show);
    }

    public boolean isShowAdditionalLocations() {
        return this.showAdditionalLocations.get();
    }

    public void setShowAdditionalLocations(boolean showAdditionalLocations) {
        this.showAdditionalLocations.set(showAdditionalLocations);
    }

    public boolean isAutomaticRefresh() {
        return this.automaticRefresh.get();
    }

    public void setAutomaticRefresh(boolean automaticRefresh) {
        this.automaticRefresh.set(automaticRefresh);
    }

    public boolean isRefreshAfterChange() {
        return this.refreshAfterChange.get();
    }

    public void setRefreshAfterChange(boolean refreshAfterChange) {
        this.refreshAfterChange.set(refreshAfterChange);
    }

    public boolean isRefreshAfterLoadingProject() {
        return this.refreshAfterLoadingProject.get();
    }

    public void setRefreshAfterLoadingProject(boolean refreshAfterLoadingProject) {
        this.refreshAfterLoadingProject.set(refreshAfterLoadingProject);
    }

    public WatchedLocations getAdditionalLocations() {
        return this.additionalLocations;
    }

    public HistorySettings getDisplayRange() {
        return this.displayRange;
    }

    public TransactionDisplayOptions getDisplaySettings() {
        return this.displaySettings;
    }

    /**
     * The additional watched locations as the configure dialog edits them.
     */
    public WatchedLocationsModel getModel() {
        // Each call builds a new model around the same WatchedLocations instance held by this
        // object.
        return new WatchedLocationsModel(this.additionalLocations);
    }
}
