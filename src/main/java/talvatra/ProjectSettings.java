/*
 * Groups a project's settings into five parts, each backed by its own named child of the given
 * SettingsStore. copyFrom copies only the text-file and action settings. applyActionSettings turns
 * the working-copy part of the action settings into ClientSettings calls.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ProjectSettings {
    private final EncodingPreference textFileSettings;
    private final ProjectSettings2 actionSettings;
    private final TransactionSettings transactionSettings;
    private final UiSettings uiSettings;
    private final TagBrowserSettings tagBrowserSettings;

    public ProjectSettings(SettingsStore projectSettingsStore) {
        // Each child name is a key in the store, so renaming one would stop saved values from
        // loading.
        this.textFileSettings = new EncodingPreference(projectSettingsStore.getChild("textFileSettings"));
        this.actionSettings = new ProjectSettings2(projectSettingsStore.getChild("actionSettings"));
        this.transactionSettings = new TransactionSettings(projectSettingsStore.getChild("transactionSettings"));
        this.uiSettings = new UiSettings(projectSettingsStore.getChild("uiSettings"));
        this.tagBrowserSettings = new TagBrowserSettings(projectSettingsStore.getChild("tagBrowserSettings"));
    }

    /**
     * Transaction, UI and tag-browser settings are not copied and keep their current values.
     */
    public void copyFrom(ProjectSettings settings) {
        this.textFileSettings.copyFrom(settings.textFileSettings);
        this.actionSettings.copyFrom(settings.actionSettings);
    }

    @NotNull
    public ProjectSettings2 getActionSettings() {
        return this.actionSettings;
    }

    @NotNull
    public TransactionSettings getTransactionSettings() {
        return this.transactionSettings;
    }

    @NotNull
    public EncodingPreference getTextFileSettings() { return this.textFileSettings; }

    @NotNull
    public UiSettings getUiSettings() {
        return this.uiSettings;
    }

    @NotNull
    public TagBrowserSettings getTagBrowserSettings() {
        return this.tagBrowserSettings;
    }

    public void applyActionSettings(ClientSettings settings, boolean useSettingsFromConfigFile) {
        WorkingCopySettings workingCopySettings = this.actionSettings.getWorkingCopySettings();
        settings.setUseCommitTimes(workingCopySettings.isUseCommitTimes());
        settings.setEnableAutoProps(workingCopySettings.isUseAutoPropsFromConfigFile());
        // GLOBAL_IGNORES gives (true, null), CUSTOM gives (false, custom patterns), and any other
        // mode gives (false, null).
        boolean globalIgnores = false;
        IgnorePatterns ignorePatterns = null;
        GlobalIgnoreMode globalIgnoreOption = workingCopySettings.getGlobalIgnoreOption();
        if (globalIgnoreOption == GlobalIgnoreMode.GLOBAL_IGNORES) {
            globalIgnores = true;
        } else if (globalIgnoreOption == GlobalIgnoreMode.CUSTOM) {
            ignorePatterns = workingCopySettings.getGlobalIgnorePatterns();
        }
        settings.setIgnoreSource(globalIgnores, ignorePatterns);
        settings.setBinaryPatternFilter(workingCopySettings.getBinaryPatternFilter());
        EolStyle eolStyle = workingCopySettings.getEolStyle();
        // The EOL style's value is passed through setLabel.
        settings.setLabel(eolStyle.getValue());
        settings.setCallback(workingCopySettings.getNeedsLock());
        KeywordFlags keywordSubstitution = workingCopySettings.getKeywordSubstitution();
        // A null keyword setting, or one with no flag set, gives null; otherwise the flags are
        // formatted into a string.
        settings.setWorkingDir(keywordSubstitution != null && keywordSubstitution.hasAnyFlag() ? KeywordUtils.formatKeywords(keywordSubstitution) : null);
        // The extension list is passed only when the typed-list option is chosen; otherwise null
        // is passed.
        settings.setPreservedConflictExts(workingCopySettings.isUseConflictExtensions() ? workingCopySettings.getConflictExtensions() : null);
    }
}
