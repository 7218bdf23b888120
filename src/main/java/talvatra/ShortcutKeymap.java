/*
 * Builds the application's action table, with each action's display label, optional category and
 * default shortcuts, and exposes it to menus and to key-binding handling. The constructor fills
 * the shared NameRegistry through registerActions and only then wraps itself in a
 * KeymapBindingAdapter, so the handler is created after the defaults exist. Keystroke lookups for
 * tasks go through that handler, which combines the registry default with the keymap store, while
 * getResolver reads registry defaults alone. The keyContext, registry and keymapStore fields are
 * package-visible so the adapter can read them and fire a change event after saving.
 */
package talvatra;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import com.miratra.talvatra.ActionIds;
import com.miratra.talvatra.AppServices;
import com.miratra.talvatra.MenuNames;

public class ShortcutKeymap implements MenuRegistrar, KeyContextOwner {
  /**
   * The binding adapter fires this after each save; getKeyContext hands out the same instance.
   */
  final KeyContext keyContext = new KeyContext();
  /**
   * Holds each registered action id with its label and default bindings; field initializers run
   * before the constructor body, so it already exists when registerActions fills it.
   */
  final NameRegistry registry = new NameRegistry();
  /**
   * Taken from the application's repositories; the adapter resolves bindings through it and writes
   * changed ones back to it.
   */
  final KeymapStore keymapStore;
  private final BindingHandler handler;

  public ShortcutKeymap(AppServices appServices) {
    // appServices is used only here, to reach the keymap store.
    this.keymapStore = appServices.getRepositories().getKeymapStore();
    this.registerActions();
    // Passes this object itself, so the adapter works on the same registry, store and key context
    // instead of holding its own.
    this.handler = new KeymapBindingAdapter(this);
  }

  @Override
  @NotNull
  public KeyContext getKeyContext() {
    return this.keyContext;
  }

  @Override
  @NotNull
  public MenuRegistrar self() {
    return this;
  }

  @Override
  public void applyKeystroke(AbstractProgressTask task) {
    ActionId actionId = task.getActionId();
    // A task without an action id gets CacheException2 instead of a keystroke; a task with one
    // gets whatever the handler resolves, which may be null.
    if(actionId != null) {
      task.setKeystroke(this.handler.resolveBinding(actionId));
    } else {
      throw new CacheException2();
    }
  }

  @Override
  public boolean isRegistered(ActionId actionId) {
    // Reads the registry keys alone, so user bindings saved in keymapStore do not change the
    // answer.
    return this.registry.getKeys().contains(actionId);
  }

  /**
   * Clears the keystroke that applyKeystroke wrote into the task.
   */
  @Override
  public void unregister(AbstractProgressTask task) {
    task.setKeystroke(null);
  }

  public BindingHandler getHandler() {
    return this.handler;
  }

  public Map getBindings() {
    // Comes from the registry, not from keymapStore, so user overrides are not part of this map.
    return this.registry.getMappings();
  }

  public KeystrokeResolver getResolver() {
    // The lambda captures this local; it casts its argument to ActionId, so any other argument
    // type fails with ClassCastException, and it returns the registry default without consulting
    // keymapStore.
    NameRegistry names = this.registry;
    return actionId -> {
      return names.getKeystroke((ActionId) actionId);
    };
  }

  public Context getKeymap() {
    // Hands out the same registry instance, typed as Context, that the handler and resolver read.
    return this.registry;
  }

  /**
   * Registers actions in a fixed order. register returns an entry whose setters chain, so label,
   * optional category and default shortcuts go into one statement. Groups further down share a
   * category string held in a local, and several groups are filled by helper classes that receive
   * this same registry.
   */
  private void registerActions() {
    // Entries from here through Changes Reload are registered without any setCategory call.
    this.registry.register(ActionIds.CHECK_OUT, CheckoutTexts.getTitle());
    this.registry.register(ActionIds.OPEN_WORKING_COPY, ProjectDialogTexts.getLocalizedOpenWorkingCopyTitle());
    this.registry.register(ActionIds.EDIT_WORKING_COPY, ProjectStrings.getEditWorkingCopyLabel());
    this.registry.register(ActionIds.MANAGE_AS_PROJECT, ProjectDialogTexts.getLocalizedManageAsProjectTitle());
    this.registry.register(ActionIds.REMOVE_WORKING_COPY, ProjectStrings.getRemoveWorkingCopyLabel());
    this.registry.register(ActionIds.IMPORT, ImportStrings.localizedTitle());
    this.registry.register(ActionIds.REPOSITORY_PROFILES, RepositorySetupTexts.getTitle());
    // setShortcut takes a modifier mask and a key code; most entries use KeyModifiers.PRIMARY, so
    // changing that constant moves all of them together.
    this.registry.register(ActionIds.OPEN_PROJECT, ProjectDialogTexts.getOpenProjectChoiceTitle()).setShortcut(KeyModifiers.PRIMARY, 79);
    // Literal labels like this one are passed as written, unlike the two labels below that go
    // through Strings.localize.
    this.registry.register(ActionIds.MANAGE_PROJECTS, "Manage Projects");
    // The close modifiers and key come from WindowShortcuts, the same class that registers the
    // window and close actions later in this method.
    this.registry.register(ActionIds.CLOSE_PROJECT, "Project " + CloseTexts.getCloseText()).setShortcut(WindowShortcuts.CLOSE_MODIFIERS, WindowShortcuts.CLOSE_KEY);
    this.registry.register(ActionIds.RENAME_PROJECT, MenuItemTexts.getRenameProjectLabel());
    this.registry.register(ActionIds.PROJECT_SETTINGS, ProjectSettingsLabels.settingsTitle());
    this.registry.register(ActionIds.DEFAULT_SETTINGS, ProjectSettingsLabels.defaultSettingsTitle());
    this.registry.register(ActionIds.PROXY_SETTINGS, "Proxy Settings");
    this.registry.register(ActionIds.EXPORT_SETTINGS, "Export Settings");
    this.registry.register(ActionIds.IMPORT_SETTINGS, "Import Settings");
    // This call is skipped on macOS, and so are the Preferences, System Information and About
    // registrations further down.
    if(!Platform.isMacOs()) {
      // Exit receives a ready-made KeyBinding through setKeystroke rather than a modifier and key
      // pair.
      this.registry.register(ActionIds.exitId, MenuNames.getExit()).setKeystroke(QuitShortcut.DEFAULT);
    }

    // A zero modifier mask sets the key with no modifier bits.
    this.registry.register(ActionIds.STOP, StopMessages.stopLabel()).setShortcut(0, 27);
    this.registry.register(ActionIds.APPLY_FILTER, "Filter").setShortcut(KeyModifiers.PRIMARY, 70);
    // setShortcuts takes two modifier-and-key pairs. Here both use key 65 and differ only in the
    // extra bit OR-ed onto PRIMARY: 0x20000 in the first pair and 0x10000 in the second. The same
    // two-pair layout recurs for the focus, compare and perspective entries.
    this.registry.register(ActionIds.SELECT_COMMITTABLE_FILES, SelectionTexts.getSelectCommittableFilesText()).setShortcuts(0x20000 | KeyModifiers.PRIMARY, 65, 0x10000 | KeyModifiers.PRIMARY, 65);
    this.registry.register(ActionIds.SELECT_DIRECTORY, SelectionTexts.getSelectDirectoryText()).setShortcut(KeyModifiers.PRIMARY, 68);
    this.registry.register(ActionIds.SELECT_IN_PROJECT, ActionStrings.getSelectInProjectLabel());
    this.registry.register(ActionIds.SCAN_FOR_CHANGES, "Scan for Changes");
    this.registry.register(ActionIds.OPEN_WITH_EDITOR, "Open with Editor");
    this.registry.register(ActionIds.INVERT_SELECTION, Strings.localize("Invert Selection"));
    this.registry.register(ActionIds.FIND_FILES, "Find Files");
    // These raw masks are combinations of single bits: 196608 is 0x20000 | 0x10000, and 4325376 is
    // 0x400000 | 0x20000. Writing them in OR-ed form makes them easier to compare with the other
    // entries.
    this.registry.register(ActionIds.COPY_NAME, CopyStrings.getCopyNameLabel()).setShortcuts(196608, 16777225, 4325376, 67);
    // 65536 is 0x10000 alone, and 4259840 is 0x400000 | 0x10000. The two keys are the same as Copy
    // Name's, so only the masks tell the entries apart.
    this.registry.register(ActionIds.COPY_PATH, CopyStrings.getCopyPathLabel()).setShortcuts(65536, 16777225, 4259840, 67);
    this.registry.register(ActionIds.COPY_RELATIVE_PATH_AND_REVISION, CopyStrings.getCopyRelativePathAndRevisionLabel());
    // 327680 is 0x40000 | 0x10000, and 4456448 is 0x400000 | 0x40000. The keys again match Copy
    // Name and Copy Path.
    this.registry.register(ActionIds.COPY_RELATIVE_PATH, CopyStrings.getCopyRelativePathLabel()).setShortcuts(327680, 16777225, 4456448, 67);
    this.registry.register(ActionIds.COPY_URL, CopyStrings.getCopyUrlLabel());
    this.registry.register(ActionIds.COPY_REVISION_NUMBER, CopyStrings.getCopyRevisionNumberLabel());
    this.registry.register(ActionIds.COPY_MESSAGE, LogCommandTexts.getCopyMessageTitle());
    this.registry.register(ActionIds.COPY_REVISION, "Copy Revision");
    this.registry.register(ActionIds.COPY_DETAILS, "Copy Details");
    this.registry.register(ActionIds.CLEAR_OUTPUT, ClearOutputTexts.getClearOutputTitle());
    this.registry.register(ActionIds.CUSTOMIZE, CustomizeTexts.LABEL);
    this.registry.register(KeyboardShortcutsAction.ID, "Keyboard Shortcuts");
    if(!Platform.isMacOs()) {
      this.registry.register(ActionIds.PREFERENCES, PreferencesTexts.getTitle()).setShortcut(KeyModifiers.PRIMARY, 44);
    }

    this.registry.register(ActionIds.REFRESH, RefreshLabels.refreshAction()).setShortcut(KeyModifiers.PRIMARY, 82);
    // The six filter toggles use PRIMARY with consecutive key codes 48 to 53. The focus entries
    // further down reuse 49 to 53, but with an extra bit in the mask.
    this.registry.register(ActionIds.FILTER_SUBDIRECTORIES, FilterDescriptions.getSubdirectoriesTitle()).setShortcut(KeyModifiers.PRIMARY, 48);
    this.registry.register(ActionIds.SHOW_UNCHANGED_FILES, FilterDescriptions.getUnchangedTitle()).setShortcut(KeyModifiers.PRIMARY, 49);
    this.registry.register(ActionIds.SHOW_UNVERSIONED_FILES, FilterDescriptions.getUnversionedTitle()).setShortcut(KeyModifiers.PRIMARY, 50);
    this.registry.register(ActionIds.SHOW_IGNORED_FILES, FilterDescriptions.getIgnoredTitle()).setShortcut(KeyModifiers.PRIMARY, 51);
    this.registry.register(ActionIds.FILTER_CHANGE_SET, FilterDescriptions.getChangeSetTitle()).setShortcut(KeyModifiers.PRIMARY, 52);
    this.registry.register(ActionIds.SHOW_REMOTE_CHANGES, FilterDescriptions.getRemoteChangedTitle()).setShortcut(KeyModifiers.PRIMARY, 53);
    this.registry.register(ActionIds.SHOW_LOCKED_FILES, "Locked Files");
    // PRIMARY with key 85 is also set on TRANSACTIONS_UPDATE below, and SWITCH uses the same key
    // with 0x20000 added; change them together if they must stay aligned.
    this.registry.register(ActionIds.UPDATE, UpdateTexts2.getUpdateLabel()).setShortcut(KeyModifiers.PRIMARY, 85);
    this.registry.register(ActionIds.UPDATE_MORE, UpdateTexts2.getUpdateMoreLabel());
    this.registry.register(ActionIds.UPDATE_TO_REVISION, "Update to Revision");
    this.registry.register(ActionIds.EXCLUDE, UpdateTexts2.getExcludeLabel());
    this.registry.register(ActionIds.SWITCH, SwitchTexts.getTitle()).setShortcut(KeyModifiers.PRIMARY | 0x20000, 85);
    this.registry.register(ActionIds.INTEGRATE, IntegrateTexts.getTitle());
    this.registry.register(ActionIds.MERGE, MergeStrings.getMergeButtonLabel());
    this.registry.register(ActionIds.MERGE_FROM_TWO_SOURCES, MergeStrings.getMergeFromTwoSourcesButtonLabel());
    this.registry.register(ActionIds.APPLY_PATCH, ApplyPatchLabels.getLocalizedName());
    this.registry.register(ActionIds.COMMIT, CommitMessages.localizedCommit()).setShortcut(KeyModifiers.PRIMARY, 75);
    this.registry.register(ActionIds.ADD, AddTexts.getTitle()).setShortcut(KeyModifiers.PRIMARY, 16777259);
    this.registry.register(ActionIds.REMOVE, RemoveTexts.getTitle()).setShortcut(KeyModifiers.PRIMARY, 16777261);
    this.registry.register(ActionIds.REMOVE_FROM_VERSION_CONTROL, RemoveTexts.getRemoveFromVersionControlLabel());
    this.registry.register(ActionIds.IGNORE, IgnoreMessages.getIgnoreCaption()).setShortcut(KeyModifiers.PRIMARY, 73);
    // Delete, New Directory, Rename, Move and Copy each bind one key with a zero mask. Detect
    // Moves reuses Move's key code 16777231 with the navigation modifier instead.
    this.registry.register(ActionIds.DELETE, DeleteMessages.getLabel()).setShortcut(0, 16777233);
    this.registry.register(ActionIds.REMOVE_UNVERSIONED, "Remove Unversioned");
    this.registry.register(ActionIds.NEW_DIRECTORY, NewDirectoryTexts.localizedTitle()).setShortcut(0, 16777232);
    this.registry.register(ActionIds.RENAME, CopyMoveTexts.localRenameLabel()).setShortcut(0, 16777227);
    this.registry.register(ActionIds.MOVE, CopyMoveTexts.localMoveLabel()).setShortcut(0, 16777231);
    // getNavigationModifier is evaluated here, once per ShortcutKeymap, and its result is passed
    // to the registry as a plain int.
    this.registry.register(ActionIds.DETECT_MOVES, MoveDetectionTexts.getTitle()).setShortcut(KeyModifiers.getNavigationModifier(), 16777231);
    this.registry.register(ActionIds.CHANGE_FILE_CASE, "Change File Case");
    this.registry.register(ActionIds.COPY, CopyMoveTexts.localCopyLabel()).setShortcut(0, 16777230);
    this.registry.register(ActionIds.COPY_WITH_HISTORY, "Copy with History");
    this.registry.register(ActionIds.COPY_FROM_REPOSITORY, CopyTexts.getCopyFromRepositoryTitle());
    this.registry.register(ActionIds.COPY_TO_REPOSITORY, CopyTexts.getCopyToRepositoryTitle());
    this.registry.register(ActionIds.COPY_WITHIN_REPOSITORY, CopyTexts.getCopyWithinRepositoryTitle());
    this.registry.register(ActionIds.REVERT, RevertMessages.getRevertMenuText()).setShortcut(KeyModifiers.PRIMARY, 90);
    this.registry.register(ActionIds.MARK_RESOLVED, ResolveLabels.getMarkResolvedText());
    this.registry.register(ActionIds.CHANGE_LINE_ENDINGS, Strings.localize("Fix Line-Endings"));
    this.registry.register(ActionIds.MARK_REPLACED, MarkReplacedStrings.getTitle());
    this.registry.register(ActionIds.CLEANUP, CleanUpStrings.getTitle());
    this.registry.register(ActionIds.VACUUM, VacuumStrings.getLocalizedName());
    this.registry.register(ActionIds.UPGRADE_WORKING_COPY, UpgradeTexts.getTitle());
    this.registry.register(ActionIds.RELOCATE, RelocateTexts.getTitle());
    this.registry.register(ActionIds.REPAIR, RepairTexts.getLabel());
    // 262144 is the bare 0x40000 bit, the same bit found inside 327680 and 4456448 above; Show
    // Changes uses it again with key 77.
    this.registry.register(ActionIds.MOVE_TO_CHANGE_SET, ChangeSetStrings.moveToChangeSetLabel()).setShortcut(262144, 72);
    this.registry.register(ActionIds.MOVE_CHANGE_SET_UP, "Changeset Move Up");
    this.registry.register(ActionIds.MOVE_CHANGE_SET_DOWN, "Changeset Move Down");
    this.registry.register(ActionIds.DELETE_CHANGE_SET, "Changeset Delete");
    this.registry.register(ActionIds.EDIT_CHANGE_SET, "Changeset Edit Properties");
    this.registry.register(ActionIds.ADD_TAG, BranchTagStrings.getTagActionTitle()).setShortcut(KeyModifiers.PRIMARY, 84);
    this.registry.register(ActionIds.ADD_BRANCH, BranchTagStrings.getBranchActionTitle()).setShortcut(KeyModifiers.PRIMARY, 66);
    this.registry.register(ActionIds.MOVE_TAG, "Move Tag");
    this.registry.register(ActionIds.DELETE_TAG, "Delete Tag");
    this.registry.register(ActionIds.RENAME_TAG, "Rename Tag");
    this.registry.register(ActionIds.SHOW_TAGS, "Show Tags");
    this.registry.register(ActionIds.TAG_BROWSER, UiLabels2.getLocalizedTagBrowserLabel());
    this.registry.register(ActionIds.CONFIGURE_TAG_BRANCH_LAYOUT, LayoutStrings.getConfigureLayoutButton());
    this.registry.register(ActionIds.REFRESH_TAGS, "Refresh Tags");
    this.registry.register(ActionIds.SHOW_BRANCHES, "Show Branches");
    this.registry.register(ActionIds.CHANGE_BRANCH, "Change Branch");
    this.registry.register(ActionIds.OPEN, OpenWarningTexts.getOpenButtonLabel());
    // The viewer name is the one OpenInFileManagerAction shows: Explorer, Finder or File Manager.
    this.registry.register(ActionIds.SHOW_IN_FILE_MANAGER, "Show in " + new FileRevealerImpl().getViewerName());
    this.registry.register(ActionIds.BROWSE_REPOSITORY, BrowserStrings2.browseRepositoryTitle());
    // These Go To labels are built by concatenation, so their text follows whatever the prefixed
    // getter returns.
    this.registry.register(ActionIds.GO_TO_REPOSITORY_ROOT, "Go To " + BranchTagStrings.getRootLabel());
    this.registry.register(ActionIds.GO_TO_BRANCH, "Go To " + BranchTagStrings.getBranchActionTitle());
    this.registry.register(ActionIds.GO_TO_TAG, "Go To " + BranchTagStrings.getTagActionTitle());
    this.registry.register(ActionIds.GO_TO_REVISION, "Go To Revision");
    // setKeystrokes takes KeyBinding values directly; only the first is supplied and the second is
    // null.
    this.registry.register(ActionIds.SHOW_CHANGES, CompareStrings.getShowChangesLabel()).setKeystrokes(KeyBinding.of(262144, 77), null);
    this.registry.register(ActionIds.SHOW_WORKING_COPY_INFO, "Show Working Copy Info");
    this.registry.register(ActionIds.COMPARE, CompareStrings.getCompareLabel());
    this.registry.register(ActionIds.COMPARE_WITH_BASE, "Compare with BASE");
    this.registry.register(ActionIds.COMPARE_WITH_HEAD, CompareStrings.getCompareWithHeadLabel());
    this.registry.register(ActionIds.COMPARE_WITH_PREVIOUS, CompareStrings.getCompareWithPreviousLabel());
    // Same masks and key as Compare with Working Copy in the Log, Revision Graph group near the
    // end.
    this.registry.register(ActionIds.COMPARE_WITH_REVISION, CompareStrings.getCompareWithRevisionCaption()).setShortcuts(327680, 77, 4456448, 77);
    this.registry.register(ActionIds.COMPARE_TWO_FILES, CompareStrings.getCompareTwoFilesLabel()).setShortcuts(KeyModifiers.PRIMARY | 0x20000, 77, KeyModifiers.PRIMARY | 0x10000, 77);
    this.registry.register(ActionIds.COMPARE_REPOSITORY_FILES, CompareRepositoryTexts.getTitle());
    this.registry.register(ActionIds.LOG, LogStrings.localizedName()).setShortcut(KeyModifiers.PRIMARY, 76);
    this.registry.register(ActionIds.SHOW_REPOSITORY_LOG, "Show Repository Log");
    this.registry.register(ActionIds.REVISION_GRAPH, RevisionGraphLabels.getTitle());
    this.registry.register(ActionIds.ANNOTATE, AnnotateStrings.getMnemonicLabel());
    this.registry.register(ActionIds.CREATE_PATCH, PatchLabels.getCreatePatchTitle());
    this.registry.register(ActionIds.CREATE_PATCH_BETWEEN_URLS, PatchLabels.getCreatePatchBetweenUrlsTitle());
    this.registry.register(ActionIds.EXPORT_BACKUP, ExportBackupMessages.getPageTitle()).setShortcut(KeyModifiers.PRIMARY, 69);
    this.registry.register(ActionIds.SAVE_AS, SaveAsMessages.getSaveAsDisplayName());
    this.registry.register(ActionIds.OPEN_IN_EDITOR, "Open in Editor");
    this.registry.register(ActionIds.CONFLICT_SOLVER, ConflictSolverTexts.getTitle()).setShortcut(KeyModifiers.PRIMARY, 83);
    // Adds 0x20000 to Refresh's PRIMARY mask on the same key 82.
    this.registry.register(ActionIds.REFRESH_REMOTE_STATE, RefreshLabels.refreshRemoteStateLabel()).setShortcut(KeyModifiers.PRIMARY | 0x20000, 82);
    this.registry.register(ActionIds.CLEAR_REMOTE_STATE, RefreshLabels.clearRemoteStateLabel());
    this.registry.register(ActionIds.PROPERTIES, PropertyTexts.getPropertiesLabel());
    this.registry.register(ActionIds.PROPERTIES_OVERVIEW, PropertyTexts.getOverviewLabel());
    this.registry.register(ActionIds.SET_MIME_TYPE, MimeTypeStrings.getPropertyName());
    this.registry.register(ActionIds.EOL_STYLE, EolStyleStrings.getEolStyleName());
    this.registry.register(ActionIds.SET_KEYWORDS, KeywordsTexts.getTitle());
    this.registry.register(ActionIds.SET_EXECUTABLE, ExecutablePropertyStrings.getPropertyName());
    this.registry.register(ActionIds.EXTERNALS, ExternalsLabels.getExternalsTitle());
    this.registry.register(ActionIds.SET_IGNORE_PATTERNS, IgnoreMessages.getIgnorePatternsTitle());
    this.registry.register(ActionIds.SET_NEEDS_LOCK, NeedsLockTexts.getTitle());
    this.registry.register(ActionIds.MERGE_INFO, MergeInfoStrings.getTitle());
    this.registry.register(ActionIds.LOCKS_OVERVIEW, "Locks " + LockTexts.getOverviewLabel());
    this.registry.register(ActionIds.LOCK, LockTexts.getLockLabel());
    this.registry.register(ActionIds.UNLOCK, LockTexts.getUnlockLabel());
    this.registry.register(ActionIds.STEAL_LOCK, LockTexts.getStealLockLabel());
    this.registry.register(ActionIds.BREAK_LOCK, LockTexts.getBreakLockLabel());
    this.registry.register(ActionIds.CHANGES_RELOAD, "Changes Reload");
    // Command key on macOS, Alt elsewhere
    int modifier = Platform.isMacOs()?4194304:65536;
    // A null category is passed explicitly. These two entries use the modifier chosen just above,
    // not getNavigationModifier like the annotate revision steps that share key codes 16777217 and
    // 16777218.
    this.registry.register(DiffActions.PREVIOUS_CHANGE, ChangeNavigationTexts.getPreviousChangeLabel()).setCategory((String)null).setShortcut(modifier, 16777217);
    this.registry.register(DiffActions.NEXT_CHANGE, ChangeNavigationTexts.getNextChangeLabel()).setCategory((String)null).setShortcut(modifier, 16777218);
    // ChangesViewActions receives a null category and the shared registry, so whatever it
    // registers goes into the same table as the entries above.
    ChangesViewActions.register(null, this.registry);
    this.registry.register(ActionIds.REFRESH_TRANSACTIONS, "Transactions " + ActionStrings.getRefreshLabel());
    this.registry.register(ActionIds.MARK_PREVIOUS_AS_READ, "Mark Previous as Read");
    this.registry.register(ActionIds.MARK_AS_READ, ActionStrings.getMarkAsReadLabel()).setShortcut(0, 32);
    this.registry.register(ActionIds.TRANSACTIONS_MARK_ALL_AS_READ, ActionStrings.getMarkAllAsReadLabel());
    this.registry.register(ActionIds.TRANSACTIONS_SHOW_BRANCHES_AND_TAGS, TransactionSettingsTexts.showBranchesAndTagsLabel());
    this.registry.register(ActionIds.TRANSACTIONS_SHOW_ADDITIONAL_WATCHED_URLS, TransactionSettingsTexts.showAdditionalWatchedUrlsLabel());
    TransactionActions.register(this.registry);
    this.registry.register(ActionIds.MERGE_REVISIONS, "Transactions " + ActionStrings.getMergeLabel());
    // PRIMARY with 85 is already set on UPDATE above.
    this.registry.register(ActionIds.TRANSACTIONS_UPDATE, "Transactions " + ActionStrings.getUpdateLabel()).setShortcut(KeyModifiers.PRIMARY, 85);
    this.registry.register(ActionIds.TRANSACTIONS_ROLLBACK, ActionStrings.getRollbackLabel());
    this.registry.register(ActionIds.TRANSACTIONS_CHANGE_COMMIT_MESSAGE, LogCommandTexts.getChangeCommitMessageLabel());
    this.registry.register(ActionIds.TRANSACTIONS_CONFIGURE_WATCHED_URLS, TransactionSettingsTexts.configureWatchedUrlsLabel());
    this.registry.register(ActionIds.SHOW_REVISION_DETAILS, "Show Revision Details");
    this.registry.register(ActionIds.TRANSACTION_SETTINGS, "Transactions " + TransactionSettingsTexts.settingsLabel());
    this.registry.register(ActionIds.windowNewId, MenuNames.getNewProjectWindow()).setShortcut(KeyModifiers.PRIMARY, 78);
    this.registry.register(ActionIds.windowRepositoryBrowserId, BrowserStrings.getTitle());
    this.registry.register(ActionIds.windowShowTransactionWindowId, TransactionStrings.getWindowTitle());
    WindowShortcuts.registerWindowActions(this.registry);
    this.registry.register(ActionIds.MAXIMIZE_VIEW, "Maximize View");
    this.registry.register(ActionIds.HIDE_VIEW, "Hide View");
    // Focus shortcuts use keys 49 to 53, with PRIMARY | 0x20000 as the first pair and PRIMARY |
    // 0x10000 as the second. The Dry Merge, Revision Graph and Log, Revision Graph groups below
    // reuse keys 51, 52 and 53 in exactly this form.
    this.registry.register(ActionIds.FOCUS_DIRECTORIES, "Activate Directories").setShortcuts(KeyModifiers.PRIMARY | 0x20000, 49, KeyModifiers.PRIMARY | 0x10000, 49);
    this.registry.register(ActionIds.FOCUS_FILES, "Activate Files").setShortcuts(KeyModifiers.PRIMARY | 0x20000, 50, KeyModifiers.PRIMARY | 0x10000, 50);
    this.registry.register(ActionIds.FOCUS_OUTPUT, "Activate Output").setShortcuts(KeyModifiers.PRIMARY | 0x20000, 51, KeyModifiers.PRIMARY | 0x10000, 51);
    this.registry.register(ActionIds.FOCUS_CHANGES, "Activate Changes").setShortcuts(KeyModifiers.PRIMARY | 0x20000, 52, KeyModifiers.PRIMARY | 0x10000, 52);
    this.registry.register(ActionIds.FOCUS_TRANSACTIONS, "Activate Transactions").setShortcuts(KeyModifiers.PRIMARY | 0x20000, 53, KeyModifiers.PRIMARY | 0x10000, 53);
    // Perspectives pair PRIMARY | 0x10000 with the raw mask 196608 on keys 49 and 50, the same
    // keys as the first two focus entries but with other masks.
    this.registry.register(ActionIds.PERSPECTIVE_MAIN, "Main Perspective").setShortcuts(KeyModifiers.PRIMARY | 0x10000, 49, 196608, 49);
    this.registry.register(ActionIds.PERSPECTIVE_REVIEW, "Review Perspective").setShortcuts(KeyModifiers.PRIMARY | 0x10000, 50, 196608, 50);
    // CustomAction supplies its own id, label and category constants.
    this.registry.register(CustomAction.ID, CustomAction.LABEL).setCategory(CustomAction.CATEGORY);
    // Help Topics gets one KeyBinding with a zero mask, and the second slot is null.
    this.registry.register(ActionIds.HELP_TOPICS, "Help Topics").setKeystrokes(KeyBinding.of(0, 16777226), null);
    // The multi-file compare window registers its options item under this id (FileComparePanel2.helpId).
    this.registry.register(ActionIds.HELP, "Help");
    this.registry.register(ActionIds.OPEN_DOCUMENTATION, "Documentation");
    this.registry.register(ActionIds.SHOW_TIPS, "Tip of the Day");
    this.registry.register(ActionIds.CONTACT_SUPPORT, SupportTexts.getSupportLabel());
    this.registry.register(ActionIds.REPORT_BUG, "Report Bug");
    this.registry.register(ActionIds.SHOW_MESSAGE_LOG, "Message Log");
    this.registry.register(ActionIds.SHOW_NEWS, NewWindowTexts.getNewsLabel());
    this.registry.register(ActionIds.SHOW_CHANGELOG, NewWindowTexts.getChangelogLabel());
    this.registry.register(ActionIds.CHECK_FOR_UPDATES, MenuItemTexts.getCheckForUpdatesLabel());
    this.registry.register(ActionIds.REGISTER, RegistrationTexts.getButtonText());
    this.registry.register(ActionIds.SHOW_LICENSES, "Licenses");
    this.registry.register(ActionIds.ABORT_EVALUATION, PurchaseTexts.abortEvaluationTitle());
    if(!Platform.isMacOs()) {
      this.registry.register(ActionIds.SYSTEM_INFORMATION, com.miratra.sc.application.ApplicationMenuTexts.SYSTEM_INFORMATION);
      this.registry.register(ActionIds.ABOUT, AboutStrings.getTitle());
    }

    // Debug entries are added only when Describer.isEnabled() is true. The nested isDevelopment()
    // check adds four more, so enabling alone gives four debug actions and development gives
    // eight.
    if(Describer.isEnabled()) {
      String debug = "Debug";
      this.registry.register(ActionIds.DEBUG_THREAD_DUMPS, "Debug Create Periodical Thread Dumps").setCategory(debug);
      this.registry.register(ActionIds.DEBUG_CREATE_HEAP_DUMP, "Debug Create Heap Dump").setCategory(debug);
      this.registry.register(ActionIds.DEBUG_LOG_FILE_MONITOR_EVENTS, "Debug Log File Monitor Events").setCategory(debug);
      this.registry.register(ActionIds.DEBUG_RUN_GC, "Debug Run GC").setCategory(debug);
      if(Describer.isDevelopment()) {
        this.registry.register(ActionIds.DEBUG_THROW_VISIBLE_EXCEPTION, "Debug Throw Visible Exception").setCategory(debug);
        this.registry.register(ActionIds.DEBUG_THROW_SILENT_EXCEPTION, "Debug Throw Silent Exception").setCategory(debug);
        this.registry.register(ActionIds.DEBUG_ALLOCATE_RAM, "Debug Allocate RAM").setCategory(debug);
        this.registry.register(ActionIds.DEBUG_START_ENDLESS_OPERATION, "Debug Start Endless Operation").setCategory(debug);
      }
    }

    // These helpers take no category string; registerSearch receives true in that position.
    EditorActions.registerDefaults(this.registry);
    EditorActions.registerSearch(true, this.registry);
    WindowShortcuts.registerCloseActions(this.registry);
    // The fileCompare string is the category for the two entries set here and the first argument
    // to the four helpers that follow, so renaming it moves all of them together.
    String fileCompare = "File Compare";
    this.registry.register(ActionMenuFactory.EXPORT_HTML_ACTION, ExportHtmlTexts.getLabel()).setCategory(fileCompare);
    // PRIMARY with 83 is also Conflict Solver's shortcut above.
    this.registry.register(ActionMenuFactory.SAVE_ACTION, "Save").setCategory(fileCompare).setShortcut(KeyModifiers.PRIMARY, 83);
    ChangeNavigationActions.registerViewActions(fileCompare, this.registry);
    EditorActions.registerEditing(fileCompare, this.registry);
    ChangeNavigationActions.registerNavigationActions(fileCompare, this.registry);
    TextViewActions.register(fileCompare, this.registry);
    String revisionCompare = "Revision Compare";
    // This group's single entry is labelled with the same text as the fileCompare category string.
    this.registry.register(FileCompareMenu.FILE_COMPARE, "File Compare").setCategory(revisionCompare);
    String dryMerge = "Dry Merge";
    this.registry.register(HistoryService.performMergeAction, "Perform Merge").setCategory(dryMerge);
    // Reuses the focus shortcut form on key 51, as Activate Output does.
    this.registry.register(HistoryService.unresolvedSourcesId, "Activate Unresolved Sources").setCategory(dryMerge).setShortcuts(KeyModifiers.PRIMARY | 0x20000, 51, KeyModifiers.PRIMARY | 0x10000, 51);
    String annotate = "Annotate";
    this.registry.register(AnnotateActions.COPY_AUTHOR, "Copy Author").setCategory(annotate);
    // Both change views set only the first keystroke, on key 77, and their masks differ by
    // 0x20000.
    this.registry.register(AnnotateActions.SHOW_FILE_CHANGES, "Show File Changes").setCategory(annotate).setKeystrokes(KeyBinding.of(KeyModifiers.PRIMARY, 77), null);
    this.registry.register(AnnotateActions.SHOW_REVISION_CHANGES, "Show Revision Changes").setCategory(annotate).setKeystrokes(KeyBinding.of(KeyModifiers.PRIMARY | 0x20000, 77), null);
    // The four revision steps and Preceding Line share the navigation modifier and differ only by
    // key code.
    this.registry.register(AnnotateActions.FIRST_REVISION, AnnotateStrings.getFirstRevisionLabel()).setCategory(annotate).setShortcut(KeyModifiers.getNavigationModifier(), 16777223);
    this.registry.register(AnnotateActions.PREVIOUS_REVISION, AnnotateStrings.getPreviousRevisionLabel()).setCategory(annotate).setShortcut(KeyModifiers.getNavigationModifier(), 16777217);
    this.registry.register(AnnotateActions.NEXT_REVISION, AnnotateStrings.getNextRevisionLabel()).setCategory(annotate).setShortcut(KeyModifiers.getNavigationModifier(), 16777218);
    this.registry.register(AnnotateActions.LAST_REVISION, AnnotateStrings.getLastRevisionLabel()).setCategory(annotate).setShortcut(KeyModifiers.getNavigationModifier(), 16777224);
    this.registry.register(AnnotateActions.PRECEDING_LINE, AnnotateStrings.getPrecedingLineLabel()).setCategory(annotate).setShortcut(KeyModifiers.getNavigationModifier(), 16777221);
    String log = "Log";
    // Log entries get a category but no shortcuts; their ids come from LogExportOptionsPanel and
    // AbstractCommandSet.
    this.registry.register(LogExportOptionsPanel.EXPORT_TO_FILE, LogCommandTexts.getExportLabel()).setCategory(log);
    this.registry.register(LogExportOptionsPanel.LOAD_PROPERTIES, LogCommandTexts.getLoadPropertiesTitle()).setCategory(log);
    this.registry.register(LogExportOptionsPanel.LOAD_MERGED_REVISIONS, LogCommandTexts.getLoadMergedTitle()).setCategory(log);
    this.registry.register(LogExportOptionsPanel.SHOW_ONLY_ACTUALLY_CHANGED, LogCommandTexts.getSkipUnchangedTitle()).setCategory(log);
    this.registry.register(LogExportOptionsPanel.STOP_ON_COPY, LogCommandTexts.getStopForCopiedTitle()).setCategory(log);
    this.registry.register(AbstractCommandSet.diffRevisions, "Log of Location").setCategory(log);
    this.registry.register(AbstractCommandSet.selectWorkingCopy, "Select Working Copy").setCategory(log);
    String revisionGraph = "Revision Graph";
    // Revision Graph ids come from PropertyService; only Activate Branches gets a shortcut, in the
    // same form as Activate Transactions.
    this.registry.register(PropertyService.coloringDefault, "Branch Coloring").setCategory(revisionGraph);
    this.registry.register(PropertyService.coloringMerge, "Merge Coloring").setCategory(revisionGraph);
    this.registry.register(PropertyService.export, RevisionGraphLabels.getExportHtmlLabel()).setCategory(revisionGraph);
    this.registry.register(PropertyService.joinSameLocations, RevisionGraphLabels.getJoinSameLabel()).setCategory(revisionGraph);
    this.registry.register(PropertyService.mergeArrows, RevisionGraphLabels.getShowMergeArrowsLabel()).setCategory(revisionGraph);
    this.registry.register(PropertyService.mergeClear, RevisionGraphLabels.getClearMergeLabel()).setCategory(revisionGraph);
    this.registry.register(PropertyService.mergeSources, RevisionGraphLabels.getShowMergeSourcesLabel()).setCategory(revisionGraph);
    this.registry.register(PropertyService.showDeadTagsAndBranches, RevisionGraphLabels.getShowDeadLabel()).setCategory(revisionGraph);
    this.registry.register(PropertyService.windowBranches, "Activate Branches").setCategory(revisionGraph).setShortcuts(KeyModifiers.PRIMARY | 0x20000, 53, KeyModifiers.PRIMARY | 0x10000, 53);
    // Entries shared by the log and the revision graph use one combined category string.
    String logAndRevisionGraph = "Log, Revision Graph";
    this.registry.register(AbstractCommandSet.compareUrls, LogCommandTexts.getCompareRevisionsTitle()).setCategory(logAndRevisionGraph);
    // Same two pairs as Compare with Revision in the top-level group.
    this.registry.register(AbstractCommandSet.compareWorkspace, LogCommandTexts.getCompareWithWorkingCopyTitle()).setCategory(logAndRevisionGraph).setShortcuts(327680, 77, 4456448, 77);
    this.registry.register(AbstractCommandSet.restrictToChildren, LogCommandTexts.getShowOnlyBelowDirectoryTitle()).setCategory(logAndRevisionGraph);
    this.registry.register(AbstractCommandSet.SHOW_ALL_REVISIONS, LogCommandTexts.getShowAllRevisionsTitle()).setCategory(logAndRevisionGraph);
    this.registry.register(ActionIds.COPY_PATHS, "Copy Paths").setCategory(logAndRevisionGraph);
    this.registry.register(ActionIds.COPY_REVISIONS, "Copy Revisions").setCategory(logAndRevisionGraph);
    this.registry.register(ActionIds.AUTHOR_FILTER, "Author Filter").setCategory(logAndRevisionGraph);
    this.registry.register(ActionIds.BRANCH_FILTER, "Branch Filter").setCategory(logAndRevisionGraph);
    this.registry.register(ActionIds.EDIT_COMMIT_MESSAGE, LogCommandTexts.getChangeCommitMessageLabel()).setCategory(logAndRevisionGraph);
    this.registry.register(ActionIds.EXPORT_FILE, LogCommandTexts.exportFileLabel()).setCategory(logAndRevisionGraph);
    this.registry.register(ActionIds.OPEN_FILE, LogCommandTexts.openFileLabel()).setCategory(logAndRevisionGraph);
    this.registry.register(AbstractCommandSet.saveFileAs, LogCommandTexts.getOptionLabelA()).setCategory(logAndRevisionGraph);
    this.registry.register(ActionIds.SHOW_HISTORY, "Show History").setCategory(logAndRevisionGraph);
    this.registry.register(ActionIds.RUN_COMMAND, "Run Command").setCategory(logAndRevisionGraph);
    this.registry.register(AbstractCommandSet.windowRevision, "Activate Revisions").setCategory(logAndRevisionGraph).setShortcuts(KeyModifiers.PRIMARY | 0x20000, 51, KeyModifiers.PRIMARY | 0x10000, 51);
    this.registry.register(AbstractCommandSet.windowRevisionInfo, "Activate Revision Info").setCategory(logAndRevisionGraph).setShortcuts(KeyModifiers.PRIMARY | 0x20000, 52, KeyModifiers.PRIMARY | 0x10000, 52);
    String repositoryBrowser = "Repository Browser";
    // Repository Browser entries get no shortcuts; each label is whatever text getter is passed
    // here, independent of the id's name.
    this.registry.register(RepositoryBrowserActions.openProfileKey, BrowserStrings2.openLabel()).setCategory(repositoryBrowser);
    this.registry.register(RepositoryBrowserActions.openAction, BrowserStrings2.openInRepositoryBrowserLabel()).setCategory(repositoryBrowser);
    this.registry.register(RepositoryBrowserActions.setRevisionKey, FileViewStrings.getShowRevisionLabel()).setCategory(repositoryBrowser);
    this.registry.register(RepositoryBrowserActions.tagLayoutDismissKey, LayoutStrings.getDismissTitle()).setCategory(repositoryBrowser);
    this.registry.register(RepositoryBrowserActions.saveAction, FilterDescriptions.getSubdirectoriesTitle()).setCategory(repositoryBrowser);
    this.registry.register(RepositoryBrowserActions.setEncodingKey, FileViewStrings.getSetEncodingLabel()).setCategory(repositoryBrowser);
    this.registry.register(RepositoryBrowserActions.pasteAction, LogCacheTexts.manageTitle()).setCategory(repositoryBrowser);
    this.registry.register(RepositoryBrowserActions.preferencesAction, PreferencesTexts.getTitle()).setCategory(repositoryBrowser);
    this.registry.register(RepositoryBrowserActions.checkoutFileKey, SaveAsMessages.getSaveAsDisplayName()).setCategory(repositoryBrowser);
    this.registry.register(RepositoryBrowserActions.moveAction, "Move").setCategory(repositoryBrowser);
    this.registry.register(RepositoryBrowserActions.aboutAction, AboutStrings.getTitle()).setCategory(repositoryBrowser);
    this.registry.register(RepositoryBrowserActions.directoriesLabel, "Directories").setCategory(repositoryBrowser);
    this.registry.register(RepositoryBrowserActions.filesLabel, "Files").setCategory(repositoryBrowser);
    String transactions = "Transactions";
    // The Transactions category holds one entry here.
    this.registry.register(RevisionMenus.transactionsConfigureKey, TransactionSettingsTexts.configureWatchedUrlsLabel()).setCategory(transactions);
    // The Conflict Solver helper receives its category string as a literal rather than through a
    // local, and it registers last.
    ConflictSolverActions.register("Conflict Solver", this.registry);
  }
}
