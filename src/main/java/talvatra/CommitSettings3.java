/*
 * Holds the commit preferences on top of one SettingsStore. Each boolean option is a
 * BooleanSetting built from a key, a default and the shared store, and its getter and setter
 * delegate to that object. Three values are kept differently: the remembered-message count, the
 * missed-file check mode and the line length limit. They are read once in the constructor, cached
 * in plain fields, and written back through the store by their setters.
 * getEffectiveLineLengthLimit combines the line-limit flag with the cached limit.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class CommitSettings3 {
    /**
     * This shared store is passed to every BooleanSetting. It is also used directly for the three
     * values cached in plain fields.
     */
    private final SettingsStore settings;

    private final BooleanSetting showDirectoryConfigurationPage;
    private final BooleanSetting skipChangeSetOrChangelistEntries;
    private final BooleanSetting addUnversionedFiles;
    private final BooleanSetting removeMissingFiles;
    private final BooleanSetting detectMoves;
    private final BooleanSetting removeRemovedParentDirectories;
    private final BooleanSetting removeEmptyParentDirectories;
    private final BooleanSetting remindToEnterCommitMessage;
    private final BooleanSetting trimWhitespacesFromCommitMessage;
    /**
     * The cached count is read from the store only in the constructor and kept within 10 to 50
     * there and in its setter. Later changes made to the store by other code are not seen here.
     */
    private int maxCommitMessages;
    private final BooleanSetting warnForCaseChangedFiles;
    private final BooleanSetting increaseFixedRevisionExternals;
    /**
     * The cached mode is read once in the constructor, and setMissedCheckMode keeps it and the
     * stored value in step.
     */
    private RecursionMode missedCheckMode;
    private final BooleanSetting useConfiguredFont;
    private final BooleanSetting showMessageLineLimit;
    /**
     * The raw limit is kept even while showMessageLineLimit is off; getEffectiveLineLengthLimit
     * hides it in that case.
     */
    private int lineLengthLimit;

    public CommitSettings3(SettingsStore settings) {
        this.settings = settings;

        // Each key string is what locates the stored value, so renaming a key makes the option
        // fall back to its default. Every default is true except showMessageLineLimit, which
        // defaults to false.
        this.addUnversionedFiles = new BooleanSetting("addUnversionedFiles", true, this.settings);
        this.detectMoves = new BooleanSetting("detectMoves", true, this.settings);
        this.increaseFixedRevisionExternals = new BooleanSetting("increaseFixedRevisionExternals", true, this.settings);
        this.removeEmptyParentDirectories = new BooleanSetting("removeEmptyParentDirectories", true, this.settings);
        this.removeMissingFiles = new BooleanSetting("removeMissingFiles", true, this.settings);
        this.removeRemovedParentDirectories = new BooleanSetting("removeRemovedParentDirectories", true, this.settings);
        this.remindToEnterCommitMessage = new BooleanSetting("remindToEnterCommitMessage", true, this.settings);
        this.showDirectoryConfigurationPage = new BooleanSetting("showDirectoryConfigurationPage", true, this.settings);
        this.showMessageLineLimit = new BooleanSetting("showMessageLineLimit", false, this.settings);
        this.skipChangeSetOrChangelistEntries = new BooleanSetting("skipChangeSetOrChangelistEntries", true, this.settings);
        this.trimWhitespacesFromCommitMessage = new BooleanSetting("trimWhitespacesFromCommitMessage", true, this.settings);
        this.useConfiguredFont = new BooleanSetting("useConfiguredFont", true, this.settings);
        this.warnForCaseChangedFiles = new BooleanSetting("warnForCaseChangedFiles", true, this.settings);
        // With the bounds 10 and 50, a missing key gives the default 20, a stored 100 becomes 50
        // and a stored 3 becomes 10.
        this.maxCommitMessages = RangeUtil.clamp(10, this.settings.getInt("maxCommitMessagesToRemember", 20), 50);
        // The arguments are the key, the fallback DIRECTORIES_UP and the set of accepted modes.
        // The cast narrows readEnum's result to RecursionMode.
        this.missedCheckMode = (RecursionMode)SettingsAccess.readEnum("missedCheck", RecursionMode.DIRECTORIES_UP, RecursionMode.ALL_MODES, this.settings);
        // A missing key gives 72. Unlike the message count, this value is not clamped, here or in
        // its setter.
        this.lineLengthLimit = this.settings.getInt("lineLengthLimit", 72);
    }

    public boolean isShowDirectoryConfigurationPage() {
        return this.showDirectoryConfigurationPage.get();
    }

    public void setShowDirectoryConfigurationPage(boolean showDirectoryConfigurationPage) {
        this.showDirectoryConfigurationPage.set(showDirectoryConfigurationPage);
    }

    public boolean isSkipChangeSetOrChangelistEntries() {
        return this.skipChangeSetOrChangelistEntries.get();
    }

    public void setSkipChangeSetOrChangelistEntries(boolean skipChangeSetOrChangelistEntries) {
        this.skipChangeSetOrChangelistEntries.set(skipChangeSetOrChangelistEntries);
    }

    public boolean isAddUnversionedFiles() {
        return this.addUnversionedFiles.get();
    }

    public void setAddUnversionedFiles(boolean addUnversionedFiles) {
        this.addUnversionedFiles.set(addUnversionedFiles);
    }

    public boolean isRemoveMissingFiles() {
        return this.removeMissingFiles.get();
    }

    public void setRemoveMissingFiles(boolean removeMissingFiles) {
        this.removeMissingFiles.set(removeMissingFiles);
    }

    public boolean isDetectMoves() {
        return this.detectMoves.get();
    }

    public void setDetectMoves(boolean detectMoves) {
        this.detectMoves.set(detectMoves);
    }

    public boolean isRemoveRemovedParentDirectories() {
        return this.removeRemovedParentDirectories.get();
    }

    public void setRemoveRemovedParentDirectories(boolean removeRemovedParentDirectories) {
        this.removeRemovedParentDirectories.set(removeRemovedParentDirectories);
    }

    public boolean isRemoveEmptyParentDirectories() {
        return this.removeEmptyParentDirectories.get();
    }

    public void setRemoveEmptyParentDirectories(boolean removeEmptyParentDirectories) {
        this.removeEmptyParentDirectories.set(removeEmptyParentDirectories);
    }

    public boolean isRemindToEnterCommitMessage() {
        return this.remindToEnterCommitMessage.get();
    }

    public void setRemindToEnterCommitMessage(boolean remindToEnterCommitMessage) {
        this.remindToEnterCommitMessage.set(remindToEnterCommitMessage);
    }

    public boolean isTrimWhitespacesFromCommitMessage() {
        return this.trimWhitespacesFromCommitMessage.get();
    }

    public void setTrimWhitespacesFromCommitMessage(boolean trimWhitespacesFromCommitMessage) {
        this.trimWhitespacesFromCommitMessage.set(trimWhitespacesFromCommitMessage);
    }

    public int getMaxCommitMessages() {
        return this.maxCommitMessages;
    }

    /**
     * The field is clamped with the same bounds as in the constructor, so passing 5 leaves the
     * getter returning 10.
     */
    public void setMaxCommitMessages(int maxCommitMessages) {
        this.maxCommitMessages = RangeUtil.clamp(10, maxCommitMessages, 50);
        this.settings.setInt("maxCommitMessagesToRemember", maxCommitMessages);
    }

    public boolean isWarnForCaseChangedFiles() {
        return this.warnForCaseChangedFiles.get();
    }

    public void setWarnForCaseChangedFiles(boolean warnForCaseChangedFiles) {
        this.warnForCaseChangedFiles.set(warnForCaseChangedFiles);
    }

    public boolean isIncreaseFixedRevisionExternals() {
        return this.increaseFixedRevisionExternals.get();
    }

    public void setIncreaseFixedRevisionExternals(boolean increaseFixedRevisionExternals) {
        this.increaseFixedRevisionExternals.set(increaseFixedRevisionExternals);
    }

    public RecursionMode getMissedCheckMode() {
        return this.missedCheckMode;
    }

    /**
     * The mode is cached and then persisted under the same "missedCheck" key that the constructor
     * reads.
     */
    public void setMissedCheckMode(@NotNull RecursionMode missedCheckMode) {
        this.missedCheckMode = missedCheckMode;
        SettingsAccess.writeEnum("missedCheck", missedCheckMode, this.settings);
    }

    public boolean isUseConfiguredFont() {
        return this.useConfiguredFont.get();
    }

    public void setUseConfiguredFont(boolean useConfiguredFont) {
        this.useConfiguredFont.set(useConfiguredFont);
    }

    public boolean isShowMessageLineLimit() {
        return this.showMessageLineLimit.get();
    }

    public void setShowMessageLineLimit(boolean showMessageLineLimit) {
        this.showMessageLineLimit.set(showMessageLineLimit);
    }

    public int getLineLengthLimit() {
        return this.lineLengthLimit;
    }

    /**
     * Any int is accepted; there is no range check.
     */
    public void setLineLengthLimit(int lineLengthLimit) {
        this.lineLengthLimit = lineLengthLimit;
        this.settings.setInt("lineLengthLimit", lineLengthLimit);
    }

    /**
     * With the flag off the result is 0 whatever the stored limit is. With the flag on and a limit
     * of 72, the result is 72.
     */
    public int getEffectiveLineLengthLimit() {
        return this.showMessageLineLimit.get() ? this.lineLengthLimit : 0;
    }
}
