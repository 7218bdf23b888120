/*
 * Presents two commit settings objects as CommitOptions. Each getter or setter forwards to one
 * method of either settings, which holds directory depth, externals and log message history, or
 * commitSettings, which holds the commit page flags. The interface names often differ from the
 * names of the settings they map to. The adapter keeps no state of its own beyond its references,
 * so reads and writes go straight to the underlying settings.
 */
package talvatra;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class SettingsAdapter implements CommitOptions {
  private final CommitSettings2 settings;
  private final CommitSettings3 commitSettings;
  private final HistorySourceRegistry sourceRegistry;
  private final FontSpec font;

  public SettingsAdapter(final CommitSettings2 settings, final CommitSettings3 commitSettings, final HistorySourceRegistry sourceRegistry, final FontSpec font, final Edition s) {
    super();
    this.settings = settings;
    this.commitSettings = commitSettings;
    this.sourceRegistry = sourceRegistry;
    this.font = font;
  }

  @Override
  public Depth3 getSettings() {
    // Directory depth and externals descent are both read and written on settings.
    return this.settings.getDirectoryDepth();
  }

  @Override
  public void setSettings(final Depth3 depth) {
    this.settings.setDirectoryDepth(depth);
  }

  @Override
  public boolean isRecursive() {
    return this.settings.isDescendIntoExternals();
  }

  @Override
  public void setRecursive(final boolean recursive) {
    this.settings.setDescendIntoExternals(recursive);
  }

  @Override
  public boolean isShowAll() {
    // Reads the same flag that collapseAll clears, so after collapseAll this returns false.
    return this.commitSettings.isShowDirectoryConfigurationPage();
  }

  @Override
  public boolean isShowIgnored() {
    // Maps to the skip-change-set-or-changelist-entries flag.
    return this.commitSettings.isSkipChangeSetOrChangelistEntries();
  }

  @Override
  public boolean isVerbose() {
    // Verbose is the uniform commit message flag, and setVerbose writes the same flag.
    return this.settings.isUniformCommitMessage();
  }

  @Override
  public void setVerbose(final boolean uniformCommitMessage) {
    this.settings.setUniformCommitMessage(uniformCommitMessage);
  }

  @Override
  public boolean isShowExternals() {
    return this.commitSettings.isAddUnversionedFiles();
  }

  @Override
  public boolean isShowUnversioned() {
    return this.commitSettings.isRemoveMissingFiles();
  }

  @Override
  public boolean isShowPropertyChanges() {
    return this.commitSettings.isDetectMoves();
  }

  @Override
  public boolean isShowDeleted() {
    return this.commitSettings.isRemindToEnterCommitMessage();
  }

  @Override
  public boolean isShowHidden() {
    return this.commitSettings.isTrimWhitespacesFromCommitMessage();
  }

  @Override
  public boolean isShowLocked() {
    return this.commitSettings.isWarnForCaseChangedFiles();
  }

  @Override
  @Nullable
  public String getRevisionLabel(final SvnUrl remotePath) {
    // Looks up the stored log message for that URL; returns null when none is stored.
    return this.settings.getLogMessage(remotePath);
  }

  @Override
  public void applyProperties(final Map devicePath) {
    this.settings.setLogMessages(devicePath);
  }

  @Override
  public boolean isCollapsed() {
    return this.commitSettings.isRemoveRemovedParentDirectories();
  }

  @Override
  public boolean isFlat() {
    return this.commitSettings.isRemoveEmptyParentDirectories();
  }

  @Override
  public void setMessage(final String logMessage) {
    // The message limit is read from commitSettings on each call, so a changed limit applies to
    // the next message added.
    this.settings.addLogMessage(logMessage, this.commitSettings.getMaxCommitMessages());
  }

  @Override
  public void refresh() {
    // Clears the previous log messages that getRecentMessages returns.
    this.settings.clearPreviousLogMessages();
  }

  @Override
  public List getRecentMessages() {
    return this.settings.getPreviousLogMessages();
  }

  @Override
  public RecursionMode getMode() {
    return this.commitSettings.getMissedCheckMode();
  }

  @Override
  public void expandAll() {
    // Sets the missed-check mode to OFF, which getMode then reads back.
    this.commitSettings.setMissedCheckMode(RecursionMode.OFF);
  }

  @Override
  public void collapseAll() {
    this.commitSettings.setShowDirectoryConfigurationPage(false);
  }

  @Override
  public HistorySourceRegistry getSourceRegistry() {
    return this.sourceRegistry;
  }

  @Override
  @Nullable
  public FontSpec getFont() {
    // The configured font is returned only while the use-configured-font flag is on, and null
    // otherwise.
    if (this.commitSettings.isUseConfiguredFont()) {
      return this.font;
    }
    return null;
  }

  @Override
  public int getMarginColumn() {
    // The effective line length limit is used as the margin column.
    return this.commitSettings.getEffectiveLineLengthLimit();
  }

  @Override
  public boolean isMerged() {
    return this.commitSettings.isIncreaseFixedRevisionExternals();
  }
}
