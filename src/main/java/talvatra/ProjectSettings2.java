/*
 * Groups the per-project settings objects. Each is built on its own child section of one settings
 * store and kept for the life of this object. The getters return these same instances, so callers
 * share one object per group. copyFrom transfers only the refresh and working-copy settings from
 * another instance and leaves the other groups as they are.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ProjectSettings2 {
    private final StartSettingsHolder annotateSettings;
    private final ExportBackupSettings exportBackupSettings;
    private final ExportSettings logSettings;
    private final MergeSourcesHistory mergeSettings;
    private final SwitchSettingsHolder switchSettings;
    private final LastSourcesStore patchUrlsSettings;
    private final CommitSettings2 commitSettings;
    private final CommitSettings3 environmentSettings;
    private final ScanOptions refreshSettings;
    private final WorkingCopySettings workingCopySettings;
    private final ViewAndFilterSettings revisionGraphSettings;
    private final PropertiesHistory propertiesHistory;

    public ProjectSettings2(SettingsStore settings) {
        // Each child section is named after its field, for example "annotateSettings".
        annotateSettings = new StartSettingsHolder(settings.getChild("annotateSettings"));
        // CommitSettings2 keeps keys such as "directoryDepth" and "previousLogMessages" in this
        // section.
        commitSettings = new CommitSettings2(settings.getChild("commitSettings"));
        // The commit dialog's options, kept in the same section as the commit messages.
        environmentSettings = new CommitSettings3(settings.getChild("commitSettings"));
        exportBackupSettings = new ExportBackupSettings(settings.getChild("exportBackupSettings"));
        logSettings = new ExportSettings(settings.getChild("logSettings"));
        mergeSettings = new MergeSourcesHistory(settings.getChild("mergeSettings"));
        switchSettings = new SwitchSettingsHolder(settings.getChild("switchSettings"));
        patchUrlsSettings = new LastSourcesStore(settings.getChild("patchUrlsSettings"));
        refreshSettings = new ScanOptions(settings.getChild("refreshSettings"));
        revisionGraphSettings = new ViewAndFilterSettings(settings.getChild("revisionGraphSettings"));
        workingCopySettings = new WorkingCopySettings(settings.getChild("workingCopySettings"));
        propertiesHistory = new PropertiesHistory(settings.getChild("propertiesHistory"));
    }

    public void copyFrom(ProjectSettings2 other) {
        // Only these two groups are copied. Histories, commit settings and the other groups keep
        // their own values.
        this.refreshSettings.copyFrom(other.refreshSettings);
        this.workingCopySettings.copyFrom(other.workingCopySettings);
    }

    @NotNull
    public StartSettingsHolder getAnnotateSettings() {
        return this.annotateSettings;
    }

    @NotNull
    public CommitSettings2 getCommitSettings() {
        return this.commitSettings;
    }

    @NotNull
    public CommitSettings3 getEnvironmentSettings() {
        return this.environmentSettings;
    }

    @NotNull
    public ExportBackupSettings getExportBackupSettings() {
        return this.exportBackupSettings;
    }

    @NotNull
    public ExportSettings getLogSettings() {
        return this.logSettings;
    }

    @NotNull
    public MergeSourcesHistory getMergeSettings() {
        return this.mergeSettings;
    }

    @NotNull
    public SwitchSettingsHolder getSwitchSettings() {
        return this.switchSettings;
    }

    @NotNull
    public LastSourcesStore getPatchUrlsSettings() {
        return this.patchUrlsSettings;
    }

    @NotNull
    public ScanOptions getRefreshSettings() {
        return this.refreshSettings;
    }

    @NotNull
    public WorkingCopySettings getWorkingCopySettings() {
        return this.workingCopySettings;
    }

    @NotNull
    public ViewAndFilterSettings getRevisionGraphSettings() {
        return this.revisionGraphSettings;
    }

    @NotNull
    public PropertiesHistory getPropertiesHistory() {
        return this.propertiesHistory;
    }
}
