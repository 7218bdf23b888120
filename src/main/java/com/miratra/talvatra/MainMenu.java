/*
 * Builds the whole menu model once, in the constructor. Fifteen builders each create a MenuModel2
 * and append actions to it. As they do so, they register ids and labels in the shared
 * MenuModelImpl, so the label model is filled as a side effect of menu building. The tree is then
 * finalized, and an id-to-label map is derived from it. The getters only read what the constructor
 * left. Actions tagged with TargetType values through the returned descriptors can be listed per
 * target kind. Two placeholder labels reserve the slots for the dynamic tools and window lists.
 */
package com.miratra.talvatra;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import talvatra.HelpActions;
import talvatra.MenuModel;
import talvatra.FileViewActions;
import talvatra.ChangesMenuActions;
import talvatra.AddTexts;
import talvatra.AnnotateStrings;
import talvatra.ChangeSetStrings;
import talvatra.CommitMessages;
import talvatra.CompareStrings;
import talvatra.CloseTexts;
import talvatra.FilterDescriptions;
import talvatra.ClearOutputTexts;
import talvatra.TransactionSettingsTexts;
import talvatra.ActionStrings;
import talvatra.TransactionFilterActions;
import talvatra.DeleteMessages;
import talvatra.PropertyTexts;
import talvatra.ExternalsLabels;
import talvatra.BugtraqStrings;
import talvatra.LogStrings;
import talvatra.MergeStrings;
import talvatra.CopyMoveTexts;
import talvatra.RefreshLabels;
import talvatra.RevertMessages;
import talvatra.RemoveTexts;
import talvatra.RepairTexts;
import talvatra.RevisionGraphLabels;
import talvatra.BranchTagStrings;
import talvatra.SwitchTexts;
import talvatra.UpdateTexts;
import talvatra.UpdateTexts2;
import talvatra.StopMessages;
import talvatra.Platform;
import talvatra.LayoutActions;
import talvatra.ActionId;
import talvatra.ActionDescriptor;
import talvatra.MenuModel2;
import talvatra.Context;
import talvatra.MenuModelImpl;
import talvatra.MenuTree;
import talvatra.MenuStructureCollector;

public final class MainMenu {
    /**
     * Shared by every builder and by the helper classes handed it (LayoutActions,
     * ChangesMenuActions, FileViewActions, TransactionFilterActions). The field initializer
     * guarantees it exists before the constructor body starts adding actions.
     */
    private final MenuModelImpl labels = new MenuModelImpl();
    private final MenuTree menus;
    /**
     * Filled last in the constructor from the finished tree. Because the map is raw,
     * getLabelLookup casts each value to String.
     */
    private final Map labelsById;

    public MainMenu(Context context) {
        // The keys "windows" and "tools" must match the addLabel calls in buildWindowListMenu and
        // buildToolsMenu. The bracketed strings are registered as their placeholder text.
        labels.registerPlaceholder("windows", "<Window List>");
        labels.registerPlaceholder("tools", "<Tools>");

        // The menus are handed to the tree in the order of the add calls below.
        menus = new MenuTree();
        menus.add(this.buildMainMenu(context));
        menus.add(this.buildEditMenu(context));
        menus.add(this.buildViewOptionsMenu(context));
        menus.add(this.buildRepositoryMenu(context));
        menus.add(this.buildChangesetMenu(context));
        menus.add(this.buildBrowserMenu(context));
        menus.add(this.buildTransactionMenu(context));
        menus.add(this.buildUpdateMenu(context));
        menus.add(this.buildViewMenu(context));
        menus.add(this.buildChangesMenu(context));
        menus.add(this.buildTransactionsMenu(context));
        menus.add(this.buildToolsMenu());
        menus.add(this.buildWindowListMenu(context));
        menus.add(this.buildHelpMenu(context));
        menus.add(this.buildDebugMenu(context));
        // build() runs only after all fifteen menus are added and before buildActionMap reads the
        // tree.
        menus.build();

        // Called after every builder and helper has registered into labels, so all registrations
        // exist before they are read. The third argument is passed as null.
        this.labelsById = MenuStructureCollector.buildActionMap(menus, labels, null);
    }

    @NotNull
    public MenuModelImpl getLabels() {
        // Returns the live model, not a copy, so anything done through it is seen by the
        // target-set getters.
        return this.labels;
    }

    @NotNull
    public MenuModel getLabelLookup() {
        // The lambda reads labelsById on each call. Only the lookup object is non-null: an id with
        // no entry yields null, as Map.get does.
        return (MenuModel) key -> (String) MainMenu.this.labelsById.get(key);
    }

    @Nullable
    public Set getDirectoryTargets() {
        // Delegates to the label model with DIRECTORY. In the builders, entries such as
        // OPEN_WORKING_COPY and IMPORT pass DIRECTORY to withTargets. The result may be null, so
        // callers must check it.
        return this.labels.getActionIds(TargetType.DIRECTORY);
    }

    @Nullable
    public Set getChangesetTargets() {
        // The same query for CHANGESET. In this class, the change-set menu and the copy, commit,
        // revert, compare, log and tag entries pass it.
        return this.labels.getActionIds(TargetType.CHANGESET);
    }

    @Nullable
    public Set getFileTargets() {
        // The same query for FILE; it may also return null.
        return this.labels.getActionIds(TargetType.FILE);
    }

    @NotNull
    public MenuTree getMenus() {
        // Returns the tree after the constructor has already called build() on it.
        return this.menus;
    }

    /**
     * The label comes from context.getName for the id. The descriptor is returned so callers can
     * chain withTargets, withIcon or withIconAndLabel.
     */
    private ActionDescriptor addAction(@NotNull MenuModel2 menu, @NotNull ActionId type, Context context) {
        return this.addLabeledAction(menu, type, context.getName(type));
    }

    @NotNull
    private ActionDescriptor addLabeledAction(@NotNull MenuModel2 menu, @NotNull ActionId type, @NotNull String label) {
        // Registration precedes adding the id to the menu, so the label model already holds the id
        // when the menu refers to it. The label string is passed exactly as given.
        ActionDescriptor model = this.labels.register(type, label);
        menu.addAction(type);
        return model;
    }

    private MenuModel2 buildMainMenu(Context context) {
        // Menu titled by MenuNames.getProject. Only OPEN_WORKING_COPY and IMPORT declare targets,
        // both directories.
        MenuModel2 menu = new MenuModel2(MenuNames.getProject());

        this.addAction(menu, ActionIds.CHECK_OUT, context);
        menu.addSeparator();
        this.addAction(menu, ActionIds.OPEN_PROJECT, context);
        this.addAction(menu, ActionIds.OPEN_WORKING_COPY, context).withTargets(TargetType.DIRECTORY);
        this.addAction(menu, ActionIds.MANAGE_PROJECTS, context);
        this.addAction(menu, ActionIds.IMPORT, context).withTargets(TargetType.DIRECTORY);
        menu.addSeparator();

        this.addAction(menu, ActionIds.PROJECT_SETTINGS, context);
        this.addAction(menu, ActionIds.DEFAULT_SETTINGS, context);
        menu.addSeparator();

        this.addAction(menu, ActionIds.REPOSITORY_PROFILES, context);
        // CLOSE_WINDOW takes its label from CloseTexts instead of the context.
        this.addLabeledAction(menu, ActionIds.CLOSE_WINDOW, CloseTexts.getCloseText());
        menu.addSeparator();

        this.addAction(menu, ActionIds.PROXY_SETTINGS, context);
        menu.addSeparator();

        this.addAction(menu, ActionIds.EXPORT_SETTINGS, context);
        this.addAction(menu, ActionIds.IMPORT_SETTINGS, context);

        // On macOS both the separator and the exit entry are skipped, so the menu ends at
        // IMPORT_SETTINGS. Keeping the separator inside the guard avoids a trailing separator
        // there.
        if (!Platform.isMacOs()) {
            menu.addSeparator();

            this.addAction(menu, ActionIds.exitId, context);
        }

        return menu;
    }

    private MenuModel2 buildEditMenu(Context context) {
        MenuModel2 menu = new MenuModel2(MenuNames.getEdit());

        // STOP gets a small icon and a StopMessages tooltip but declares no targets.
        this.addAction(menu, ActionIds.STOP, context).withIcon(Icons.getSmallStopIcon(), StopMessages.stopTooltip());
        menu.addSeparator();

        this.addAction(menu, ActionIds.APPLY_FILTER, context);
        this.addAction(menu, ActionIds.SCAN_FOR_CHANGES, context);

        // OPEN and SHOW_IN_FILE_MANAGER accept directories and files, while OPEN_WITH_EDITOR
        // accepts files only.
        this.addAction(menu, ActionIds.OPEN, context).withTargets(TargetType.DIRECTORY, TargetType.FILE);
        this.addAction(menu, ActionIds.SHOW_IN_FILE_MANAGER, context).withTargets(TargetType.DIRECTORY, TargetType.FILE);
        this.addAction(menu, ActionIds.OPEN_WITH_EDITOR, context).withTargets(TargetType.FILE);
        this.addAction(menu, ActionIds.FIND_FILES, context);

        menu.addSeparator();

        // All six copy entries accept directories, files and change sets. INVERT_SELECTION after
        // them declares none.
        this.addAction(menu, ActionIds.COPY_NAME, context).withTargets(TargetType.DIRECTORY, TargetType.FILE,
                TargetType.CHANGESET);
        this.addAction(menu, ActionIds.COPY_PATH, context).withTargets(TargetType.DIRECTORY, TargetType.FILE,
                TargetType.CHANGESET);
        this.addAction(menu, ActionIds.COPY_RELATIVE_PATH, context).withTargets(TargetType.DIRECTORY, TargetType.FILE,
                TargetType.CHANGESET);
        this.addAction(menu, ActionIds.COPY_URL, context).withTargets(TargetType.DIRECTORY, TargetType.FILE,
                TargetType.CHANGESET);
        this.addAction(menu, ActionIds.COPY_REVISION, context).withTargets(TargetType.DIRECTORY, TargetType.FILE,
                TargetType.CHANGESET);
        this.addAction(menu, ActionIds.COPY_DETAILS, context).withTargets(TargetType.DIRECTORY, TargetType.FILE,
                TargetType.CHANGESET);

        this.addAction(menu, ActionIds.INVERT_SELECTION, context);
        menu.addSeparator();

        // CLEAR_OUTPUT gets an icon and a ClearOutputTexts description but no targets.
        this.addAction(menu, ActionIds.CLEAR_OUTPUT, context).withIcon(
                Icons.getSmallClearIcon(),
                ClearOutputTexts.getClearOutputDescription());
        menu.addSeparator();

        this.addAction(menu, ActionIds.CUSTOMIZE, context);
        // Off macOS, PREFERENCES follows CUSTOMIZE. On macOS the menu ends at CUSTOMIZE.
        if (!Platform.isMacOs()) {
            this.addAction(menu, ActionIds.PREFERENCES, context);
        }

        return menu;
    }

    private MenuModel2 buildViewOptionsMenu(Context context) {
        MenuModel2 menu = new MenuModel2(MenuNames.getView());

        // withIconAndLabel attaches an icon and two RefreshLabels strings on top of the context
        // label registered by addAction. The entry is then tagged for directories and files.
        this.addAction(menu, ActionIds.REFRESH, context).withIconAndLabel(Icons.getRefreshIcon(),
                RefreshLabels.refreshMenuLabel(), RefreshLabels.refreshDescription()).withTargets(
                TargetType.DIRECTORY, TargetType.FILE);
        menu.addSeparator();

        this.addAction(menu, ActionIds.FILTER_SUBDIRECTORIES, context).withIcon(Icons.getFilterIcon(),
                FilterDescriptions.getSubdirectoriesDescription()).withTargets(TargetType.DIRECTORY, TargetType.FILE);
        menu.addSeparator();

        // The five SHOW_* toggles each get their own icon and FilterDescriptions text, and all
        // target files only.
        this.addAction(menu, ActionIds.SHOW_UNCHANGED_FILES, context).withIcon(Icons.getUnchangedFilesIcon(),
                FilterDescriptions.getUnchangedDescription()).withTargets(TargetType.FILE);
        this.addAction(menu, ActionIds.SHOW_UNVERSIONED_FILES, context).withIcon(Icons.getUnversionedFilesIcon(),
                FilterDescriptions.getUnversionedDescription()).withTargets(TargetType.FILE);
        this.addAction(menu, ActionIds.SHOW_IGNORED_FILES, context).withIcon(Icons.getIgnoredFilesIcon(),
                FilterDescriptions.getIgnoredDescription()).withTargets(TargetType.FILE);
        this.addAction(menu, ActionIds.SHOW_REMOTE_CHANGES, context).withIcon(Icons.getRemoteChangesIcon(),
                FilterDescriptions.getRemoteChangedDescription()).withTargets(TargetType.FILE);
        this.addAction(menu, ActionIds.SHOW_LOCKED_FILES, context).withIcon(Icons.getLockedFilesIcon(),
                FilterDescriptions.getLockedFilesDescription()).withTargets(TargetType.FILE);

        // LayoutActions receives this same menu, the shared label model and the context, and
        // appends its entries after the SHOW_* toggles.
        LayoutActions.addViewOptions(menu, this.labels, context);
        return menu;
    }

    private MenuModel2 buildRepositoryMenu(Context context) {
        // Menu titled by MenuNames.getModify. Separators divide it into update, switch, merge,
        // commit, add/remove, rename/move, copy, revert/resolve and maintenance groups.
        MenuModel2 menu = new MenuModel2(MenuNames.getModify());

        this.addAction(menu, ActionIds.UPDATE, context).withIconAndLabel(Icons.getUpdateIcon(), UpdateTexts2.getUpdateLabel(),
                UpdateTexts2.getUpdateDescription()).withTargets(TargetType.DIRECTORY, TargetType.FILE);
        // UPDATE accepts files too, but the three entries after it accept directories only.
        this.addAction(menu, ActionIds.UPDATE_MORE, context).withTargets(TargetType.DIRECTORY);
        this.addAction(menu, ActionIds.UPDATE_TO_REVISION, context).withTargets(TargetType.DIRECTORY);
        this.addAction(menu, ActionIds.EXCLUDE, context).withTargets(TargetType.DIRECTORY);
        menu.addSeparator();

        this.addAction(menu, ActionIds.SWITCH, context).withIconAndLabel(Icons.getSwitchIcon(), SwitchTexts.getLabel(),
                SwitchTexts.getDescription()).withTargets(TargetType.DIRECTORY);
        this.addAction(menu, ActionIds.RELOCATE, context).withTargets(TargetType.DIRECTORY);
        menu.addSeparator();

        // MERGE and MERGE_FROM_TWO_SOURCES accept directories and files, while INTEGRATE and
        // APPLY_PATCH accept directories only.
        this.addAction(menu, ActionIds.MERGE, context).withIconAndLabel(Icons.getMergeIcon(), MergeStrings.getMergeButtonLabel(),
                MergeStrings.getMergeDescription()).withTargets(
                TargetType.DIRECTORY,
                TargetType.FILE);
        this.addAction(menu, ActionIds.MERGE_FROM_TWO_SOURCES, context).withTargets(TargetType.DIRECTORY, TargetType.FILE);
        this.addAction(menu, ActionIds.INTEGRATE, context).withTargets(TargetType.DIRECTORY);
        this.addAction(menu, ActionIds.APPLY_PATCH, context).withTargets(TargetType.DIRECTORY);
        menu.addSeparator();

        // COMMIT is one of two entries in this menu that also accept change sets; REVERT below is
        // the other.
        this.addAction(menu, ActionIds.COMMIT, context).withIconAndLabel(Icons.getCommitIcon(),
                CommitMessages.localizedCommit(), CommitMessages.commitTooltip()).withTargets(
                TargetType.DIRECTORY,
                TargetType.FILE,
                TargetType.CHANGESET);
        menu.addSeparator();
        // ADD, REMOVE and DELETE get icons with label and description. SET_IGNORE_PATTERNS and
        // REMOVE_UNVERSIONED are directory-only, and IGNORE takes both kinds.
        this.addAction(menu, ActionIds.ADD, context).withIconAndLabel(Icons.getAddIcon(), AddTexts.getLabel(), AddTexts.getDescription())
                .withTargets(TargetType.DIRECTORY, TargetType.FILE);
        this.addAction(menu, ActionIds.REMOVE, context).withIconAndLabel(Icons.getRemoveIcon(), RemoveTexts.getLabel(),
                RemoveTexts.getDescription()).withTargets(TargetType.DIRECTORY,
                TargetType.FILE);
        this.addAction(menu, ActionIds.SET_IGNORE_PATTERNS, context).withTargets(TargetType.DIRECTORY);
        this.addAction(menu, ActionIds.IGNORE, context).withTargets(TargetType.DIRECTORY, TargetType.FILE);
        this.addAction(menu, ActionIds.DELETE, context).withIconAndLabel(Icons.getDeleteIcon(), DeleteMessages.getLabel(),
                DeleteMessages.getDescription()).withTargets(TargetType.DIRECTORY,
                TargetType.FILE);
        this.addAction(menu, ActionIds.REMOVE_UNVERSIONED, context).withTargets(TargetType.DIRECTORY);
        menu.addSeparator();

        this.addAction(menu, ActionIds.RENAME, context).withTargets(TargetType.DIRECTORY, TargetType.FILE);
        this.addAction(menu, ActionIds.MOVE, context).withIconAndLabel(Icons.getMoveIcon(),
                CopyMoveTexts.moveLabel(), CopyMoveTexts.moveDescription()).withTargets(
                TargetType.DIRECTORY,
                TargetType.FILE);
        this.addAction(menu, ActionIds.CHANGE_FILE_CASE, context).withTargets(TargetType.FILE);
        menu.addSeparator();
        this.addAction(menu, ActionIds.COPY, context).withIconAndLabel(Icons.getCopyIcon(),
                CopyMoveTexts.copyLabel(), CopyMoveTexts.copyDescription()).withTargets(
                TargetType.DIRECTORY,
                TargetType.FILE);
        this.addAction(menu, ActionIds.COPY_WITH_HISTORY, context).withTargets(TargetType.DIRECTORY, TargetType.FILE);
        this.addAction(menu, ActionIds.COPY_FROM_REPOSITORY, context).withTargets(TargetType.DIRECTORY);
        // COPY_WITHIN_REPOSITORY declares no targets, unlike the copy entries before it.
        this.addAction(menu, ActionIds.COPY_WITHIN_REPOSITORY, context);

        menu.addSeparator();
        this.addAction(menu, ActionIds.REVERT, context).withIconAndLabel(Icons.getRevertIcon(),
                RevertMessages.getLabel(), RevertMessages.getDescription()).withTargets(
                TargetType.DIRECTORY,
                TargetType.CHANGESET,
                TargetType.FILE);
        this.addAction(menu, ActionIds.RESOLVE_CONFLICTS, context).withTargets(TargetType.DIRECTORY, TargetType.FILE);
        this.addAction(menu, ActionIds.MARK_RESOLVED, context).withTargets(TargetType.DIRECTORY, TargetType.FILE);
        menu.addSeparator();

        // CHANGE_LINE_ENDINGS is file-only. The maintenance entries after MARK_REPLACED accept
        // directories, and REPAIR also accepts files.
        this.addAction(menu, ActionIds.CHANGE_LINE_ENDINGS, context).withTargets(TargetType.FILE);
        // The keymap lists Mark Replaced after the line endings, in this menu's order.
        this.addAction(menu, ActionIds.MARK_REPLACED, context).withTargets(TargetType.DIRECTORY, TargetType.FILE);
        this.addAction(menu, ActionIds.CLEANUP, context).withTargets(TargetType.DIRECTORY);
        this.addAction(menu, ActionIds.VACUUM, context).withTargets(TargetType.DIRECTORY);
        this.addAction(menu, ActionIds.UPGRADE_WORKING_COPY, context).withTargets(TargetType.DIRECTORY);
        this.addAction(menu, ActionIds.REPAIR, context).withIconAndLabel(Icons.getRepairIcon(),
                RepairTexts.getLabel(), RepairTexts.getDescription()).withTargets(
                TargetType.DIRECTORY, TargetType.FILE);

        return menu;
    }

    private MenuModel2 buildChangesetMenu(Context context) {
        // Apart from MOVE_TO_CHANGE_SET, every entry here comes from addLabeledAction with a
        // ChangeSetStrings label and targets change sets only.
        MenuModel2 menu = new MenuModel2(MenuNames.getChangeSet());

        // Lists CHANGESET first but also accepts directories and files. It is the only entry in
        // this menu whose label comes from the context.
        this.addAction(menu, ActionIds.MOVE_TO_CHANGE_SET, context).withTargets(TargetType.CHANGESET,
                TargetType.DIRECTORY, TargetType.FILE);
        menu.addSeparator();

        this.addLabeledAction(menu, ActionIds.CREATE_CHANGE_SET, ChangeSetStrings.getCreateLabel()).withTargets(TargetType.CHANGESET);
        this.addLabeledAction(menu, ActionIds.EDIT_CHANGE_SET, ChangeSetStrings.getRenameLabel()).withTargets(TargetType.CHANGESET);
        menu.addSeparator();

        this.addLabeledAction(menu, ActionIds.MOVE_CHANGE_SET_UP, ChangeSetStrings.moveUpLabel()).withTargets(TargetType.CHANGESET);
        this.addLabeledAction(menu, ActionIds.MOVE_CHANGE_SET_DOWN, ChangeSetStrings.moveDownLabel()).withTargets(TargetType.CHANGESET);
        menu.addSeparator();

        this.addLabeledAction(menu, ActionIds.DELETE_CHANGE_SET, ChangeSetStrings.deleteLabel()).withTargets(TargetType.CHANGESET);

        menu.addSeparator();

        this.addLabeledAction(menu, ActionIds.SET_DEFAULT_CHANGE_SET, ChangeSetStrings.getDefaultLabel()).withTargets(TargetType.CHANGESET);

        return menu;
    }

    private MenuModel2 buildBrowserMenu(Context context) {
        // The root and branch entries carry icons and directory targets. GO_TO_TAG and
        // GO_TO_REVISION declare no targets.
        MenuModel2 menu = new MenuModel2(MenuNames.getGoTo());

        this.addAction(menu, ActionIds.GO_TO_REPOSITORY_ROOT, context).withIconAndLabel(Icons.getRepositoryRootIcon(),
                BranchTagStrings.getRootLabel(), BranchTagStrings.getRootDescription()).withTargets(TargetType.DIRECTORY);
        this.addAction(menu, ActionIds.GO_TO_BRANCH, context).withIconAndLabel(Icons.getBranchIcon(),
                BranchTagStrings.getBranchLabel(), BranchTagStrings.getBranchDescription()).withTargets(TargetType.DIRECTORY);

        menu.addSeparator();

        this.addAction(menu, ActionIds.GO_TO_TAG, context);

        menu.addSeparator();

        this.addAction(menu, ActionIds.GO_TO_REVISION, context);

        return menu;
    }

    private MenuModel2 buildTransactionMenu(Context context) {
        // Menu titled by MenuNames.getQuery. It holds status and info, compare variants, history
        // views, patch and browse, export/save, and remote-state entries.
        MenuModel2 menu = new MenuModel2(MenuNames.getQuery());

        // SHOW_CHANGES accepts change sets too; SHOW_WORKING_COPY_INFO does not.
        this.addAction(menu, ActionIds.SHOW_CHANGES, context).withTargets(TargetType.DIRECTORY, TargetType.FILE, TargetType.CHANGESET);
        this.addAction(menu, ActionIds.SHOW_WORKING_COPY_INFO, context).withTargets(TargetType.DIRECTORY, TargetType.FILE);

        // COMPARE accepts change sets as well as directories and files. The four COMPARE_WITH_*
        // entries accept files only, and COMPARE_REPOSITORY_FILES accepts none.
        this.addAction(menu, ActionIds.COMPARE, context).withIconAndLabel(Icons.getCompareIcon(),
                CompareStrings.getCompareLabel(), CompareStrings.getShowChangesDescription()).withTargets(
                TargetType.DIRECTORY, TargetType.CHANGESET, TargetType.FILE);
        this.addAction(menu, ActionIds.COMPARE_WITH_BASE, context).withTargets(TargetType.FILE);
        this.addAction(menu, ActionIds.COMPARE_WITH_HEAD, context).withTargets(TargetType.FILE);
        this.addAction(menu, ActionIds.COMPARE_WITH_REVISION, context).withTargets(TargetType.FILE);
        this.addAction(menu, ActionIds.COMPARE_WITH_PREVIOUS, context).withTargets(TargetType.FILE);
        this.addAction(menu, ActionIds.COMPARE_REPOSITORY_FILES, context);

        menu.addSeparator();

        this.addAction(menu, ActionIds.LOG, context).withIconAndLabel(Icons.getLogIcon(), LogStrings.getLabel(),
                LogStrings.getDescription()).withTargets(TargetType.DIRECTORY,
                TargetType.CHANGESET,
                TargetType.FILE);
        this.addAction(menu, ActionIds.SHOW_REPOSITORY_LOG, context);
        // REVISION_GRAPH accepts directories and files, while ANNOTATE below is file-only.
        this.addAction(menu, ActionIds.REVISION_GRAPH, context).withIconAndLabel(Icons.getRevisionGraphIcon(),
                RevisionGraphLabels.getTitle(), RevisionGraphLabels.getDescription()).withTargets(
                TargetType.DIRECTORY,
                TargetType.FILE);
        this.addAction(menu, ActionIds.ANNOTATE, context).withIconAndLabel(Icons.getAnnotateIcon(),
                AnnotateStrings.getLabel(), AnnotateStrings.getDescription()).withTargets(
                TargetType.FILE);
        menu.addSeparator();

        // CREATE_PATCH is directory-only. CREATE_PATCH_BETWEEN_URLS and BROWSE_REPOSITORY have no
        // targets.
        this.addAction(menu, ActionIds.CREATE_PATCH, context).withTargets(TargetType.DIRECTORY);
        this.addAction(menu, ActionIds.CREATE_PATCH_BETWEEN_URLS, context);
        this.addAction(menu, ActionIds.BROWSE_REPOSITORY, context);
        menu.addSeparator();

        this.addAction(menu, ActionIds.EXPORT_BACKUP, context).withTargets(TargetType.DIRECTORY, TargetType.FILE);
        this.addAction(menu, ActionIds.SAVE_AS, context).withTargets(TargetType.FILE);
        this.addAction(menu, ActionIds.OPEN_IN_EDITOR, context).withTargets(TargetType.FILE);
        menu.addSeparator();

        // REFRESH_REMOTE_STATE uses the status icon and RefreshLabels texts. CLEAR_REMOTE_STATE
        // after it declares no targets.
        this.addAction(menu, ActionIds.REFRESH_REMOTE_STATE, context).withIconAndLabel(Icons.getStatusIcon(),
                RefreshLabels.refreshRemoteStateLabel(), RefreshLabels.remoteRefreshDescription()).withTargets(
                TargetType.DIRECTORY, TargetType.FILE);
        this.addAction(menu, ActionIds.CLEAR_REMOTE_STATE, context);

        return menu;
    }

    private MenuModel2 buildUpdateMenu(Context context) {
        // Menu titled by MenuNames.getTagBranch. ADD_TAG and ADD_BRANCH accept all three target
        // kinds, the four tag entries accept files only, and the layout and branch listings accept
        // directories.
        MenuModel2 menu = new MenuModel2(MenuNames.getTagBranch());

        this.addAction(menu, ActionIds.ADD_TAG, context).withTargets(TargetType.DIRECTORY, TargetType.FILE, TargetType.CHANGESET);
        this.addAction(menu, ActionIds.ADD_BRANCH, context).withTargets(TargetType.FILE, TargetType.DIRECTORY, TargetType.CHANGESET);

        menu.addSeparator();

        this.addAction(menu, ActionIds.MOVE_TAG, context).withTargets(TargetType.FILE);
        this.addAction(menu, ActionIds.DELETE_TAG, context).withTargets(TargetType.FILE);
        this.addAction(menu, ActionIds.RENAME_TAG, context).withTargets(TargetType.FILE);
        this.addAction(menu, ActionIds.SHOW_TAGS, context).withTargets(TargetType.FILE);

        menu.addSeparator();

        this.addAction(menu, ActionIds.CONFIGURE_TAG_BRANCH_LAYOUT, context).withTargets(TargetType.DIRECTORY);
        this.addAction(menu, ActionIds.REFRESH_TAGS, context).withTargets(TargetType.DIRECTORY);
        this.addAction(menu, ActionIds.SHOW_BRANCHES, context).withTargets(TargetType.DIRECTORY);
        // CHANGE_BRANCH is the only entry in its group that also accepts files.
        this.addAction(menu, ActionIds.CHANGE_BRANCH, context).withTargets(TargetType.FILE, TargetType.DIRECTORY);

        return menu;
    }

    private MenuModel2 buildViewMenu(Context context) {
        // Menu titled by MenuNames.getProperties. EDIT_PROPERTIES, SET_EXTERNALS and
        // BUGTRAQ_PROPERTIES take fixed labels, while the rest use names from the context.
        MenuModel2 menu = new MenuModel2(MenuNames.getProperties());

        this.addLabeledAction(menu, ActionIds.EDIT_PROPERTIES, PropertyTexts.getEditLabel()).withTargets(TargetType.DIRECTORY,
                TargetType.FILE);
        menu.addSeparator();

        // SET_KEYWORDS and SET_NEEDS_LOCK each get an icon with label and description, and target
        // files only.
        this.addAction(menu, ActionIds.SET_KEYWORDS, context).withIconAndLabel(Icons.getSmallViewRecursiveIcon(),
                PropertyTexts.getKeywordsLabel(),
                PropertyTexts.getKeywordsDescription()).withTargets(TargetType.FILE);
        this.addAction(menu, ActionIds.SET_NEEDS_LOCK, context).withIconAndLabel(Icons.getUnlockIcon(),
                PropertyTexts.getNeedsLockLabel(),
                PropertyTexts.getNeedsLockDescription()).withTargets(TargetType.FILE);
        menu.addSeparator();

        this.addAction(menu, ActionIds.SET_MIME_TYPE, context).withTargets(TargetType.FILE);
        this.addAction(menu, ActionIds.SET_EXECUTABLE, context).withTargets(TargetType.FILE);
        this.addAction(menu, ActionIds.EOL_STYLE, context).withTargets(TargetType.FILE);
        this.addLabeledAction(menu, ActionIds.SET_EXTERNALS, ExternalsLabels.getExternalsTitle()).withTargets(TargetType.DIRECTORY);
        this.addAction(menu, ActionIds.MERGE_INFO, context).withTargets(TargetType.DIRECTORY, TargetType.FILE);
        this.addLabeledAction(menu, ActionIds.BUGTRAQ_PROPERTIES, BugtraqStrings.getHeader()).withTargets(TargetType.DIRECTORY);
        this.addAction(menu, ActionIds.PROPERTIES_OVERVIEW, context).withTargets(TargetType.DIRECTORY, TargetType.FILE);
        menu.addSeparator();

        // The Locks entries, which the file popup's Locks submenu offers too.
        this.addAction(menu, ActionIds.LOCK, context).withTargets(TargetType.FILE);
        // UNLOCK and BREAK_LOCK also accept directories, unlike LOCK and STEAL_LOCK.
        this.addAction(menu, ActionIds.UNLOCK, context).withTargets(TargetType.DIRECTORY, TargetType.FILE);
        this.addAction(menu, ActionIds.STEAL_LOCK, context).withTargets(TargetType.FILE);
        this.addAction(menu, ActionIds.BREAK_LOCK, context).withTargets(TargetType.DIRECTORY, TargetType.FILE);
        this.addAction(menu, ActionIds.LOCKS_OVERVIEW, context).withTargets(TargetType.DIRECTORY, TargetType.FILE);
        return menu;
    }

    private MenuModel2 buildChangesMenu(Context context) {
        // The title is a literal string rather than a MenuNames lookup. RELOAD below likewise
        // takes a fixed English label and description.
        MenuModel2 menu = new MenuModel2("Changes");

        this.addLabeledAction(menu, ActionIds.RELOAD, "Reload").withIcon(Icons.getRefreshIcon(),
                "Reload the previewed file contents.");
        menu.addSeparator();

        // The three ChangesMenuActions groups and the FileViewActions encoding group append to
        // this menu with the shared label model. The groups appear in the order of these calls,
        // split by the separators between them.
        ChangesMenuActions.addChanges(menu, this.labels, context);
        menu.addSeparator();

        ChangesMenuActions.addEditItems(menu, this.labels, context);
        menu.addSeparator();

        ChangesMenuActions.addRefreshTools(menu, this.labels, context);
        menu.addSeparator();

        FileViewActions.addEncodingActions(menu, this.labels, context);
        return menu;
    }

    private MenuModel2 buildTransactionsMenu(Context context) {
        // Also titled with a literal string. The filter group added further down via
        // TransactionFilterActions receives the label model but not the context.
        MenuModel2 menu = new MenuModel2("Transactions");
        this.addLabeledAction(menu, ActionIds.REFRESH_TRANSACTIONS, ActionStrings.getRefreshLabel()).withIcon(Icons.getRefreshIcon(), ActionStrings.getRefreshDescription());
        menu.addSeparator();

        this.addAction(menu, ActionIds.MARK_PREVIOUS_AS_READ, context);
        this.addAction(menu, ActionIds.MARK_AS_READ, context).withIcon(Icons.getTransactionMarkAsReadSmallIcon(),
                ActionStrings.getMarkAsReadDescription());
        menu.addSeparator();

        this.addAction(menu, ActionIds.TRANSACTIONS_SHOW_BRANCHES_AND_TAGS, context).withIcon(Icons.getTransactionShowTagsBranchesIcon(),
                TransactionSettingsTexts.showBranchTransactionsDescription());
        this.addAction(menu, ActionIds.TRANSACTIONS_SHOW_ADDITIONAL_WATCHED_URLS, context);

        menu.addSeparator();

        // Transactions specific group
        TransactionFilterActions.addTo(menu, this.labels);

        menu.addSeparator();

        this.addLabeledAction(menu, ActionIds.EXPAND_ALL, ActionStrings.getExpandAllLabel());
        this.addLabeledAction(menu, ActionIds.COLLAPSE_ALL, ActionStrings.getCollapseAllLabel());
        this.addAction(menu, ActionIds.COPY_REVISION_NUMBER, context);
        this.addAction(menu, ActionIds.COPY_MESSAGE, context);
        menu.addSeparator();

        this.addAction(menu, ActionIds.SHOW_REVISION_DETAILS, context);
        this.addLabeledAction(menu, ActionIds.TRANSACTION_SETTINGS, TransactionSettingsTexts.settingsLabel());

        return menu;
    }

    private MenuModel2 buildToolsMenu() {
        // No actions and no context. The only entry is the "tools" label, whose placeholder text
        // the constructor registered.
        MenuModel2 menu = new MenuModel2(MenuNames.getTools());
        menu.addLabel("tools");
        return menu;
    }

    private MenuModel2 buildWindowListMenu(Context context) {
        MenuModel2 menu = new MenuModel2(MenuNames.getWindow());

        // New window, repository browser and transaction window come first. After them come the
        // LayoutActions entries, then maximize and hide.
        this.addAction(menu, ActionIds.windowNewId, context);
        this.addAction(menu, ActionIds.windowRepositoryBrowserId, context);
        this.addAction(menu, ActionIds.windowShowTransactionWindowId, context);

        LayoutActions.addWindowActions(menu, this.labels, context);
        this.addAction(menu, ActionIds.MAXIMIZE_VIEW, context);
        this.addAction(menu, ActionIds.HIDE_VIEW, context);
        menu.addSeparator();

        // The five focus entries use fixed labels naming the views and declare no targets.
        this.addLabeledAction(menu, ActionIds.FOCUS_DIRECTORIES, "Directories");
        this.addLabeledAction(menu, ActionIds.FOCUS_FILES, "Files");
        this.addLabeledAction(menu, ActionIds.FOCUS_OUTPUT, "Output");
        this.addLabeledAction(menu, ActionIds.FOCUS_CHANGES, "Changes");
        this.addLabeledAction(menu, ActionIds.FOCUS_TRANSACTIONS, "Transactions");

        menu.addSeparator();

        // The perspective entries pass a literal label and description to withIconAndLabel.
        this.addAction(menu, ActionIds.PERSPECTIVE_MAIN, context).withIconAndLabel(Icons.getPerspectiveMainIcon(), "Main",
                "Switch to the 'Main' perspective.");
        this.addAction(menu, ActionIds.PERSPECTIVE_REVIEW, context).withIconAndLabel(Icons.getPerspectiveReviewIcon(),
                "Review",
                "Switch to 'Review' perspective.");
        menu.addSeparator();

        // The "windows" label closes the menu after a separator and matches the placeholder
        // registered in the constructor.
        menu.addLabel("windows");
        return menu;
    }

    private MenuModel2 buildHelpMenu(Context context) {
        // On macOS, CHECK_FOR_UPDATES and ABOUT are not added, so the menu ends at SHOW_LICENSES.
        MenuModel2 menu = new MenuModel2(MenuNames.getHelp());

        this.addAction(menu, ActionIds.HELP_TOPICS, context);
        menu.addSeparator();

        this.addAction(menu, ActionIds.OPEN_DOCUMENTATION, context);
        this.addAction(menu, ActionIds.SHOW_TIPS, context);
        menu.addSeparator();

        this.addAction(menu, ActionIds.CONTACT_SUPPORT, context);
        this.addAction(menu, ActionIds.REPORT_BUG, context);
        menu.addSeparator();

        this.addAction(menu, ActionIds.SHOW_MESSAGE_LOG, context);
        menu.addSeparator();

        this.addAction(menu, ActionIds.REGISTER, context);
        this.addAction(menu, ActionIds.SHOW_LICENSES, context);
        // Unlike buildMainMenu, no separator precedes the guarded entries, so nothing is left
        // hanging on macOS.
        if (!Platform.isMacOs()) {
            this.addAction(menu, ActionIds.CHECK_FOR_UPDATES, context);
            this.addAction(menu, ActionIds.ABOUT, context);
        }
        return menu;
    }

    private MenuModel2 buildDebugMenu(Context context) {
        // Literal title and labels throughout. Every entry comes from addLabeledAction, without
        // targets or icons.
        MenuModel2 menu = new MenuModel2("Debug");
        this.addLabeledAction(menu, ActionIds.DEBUG_LOG_FILE_MONITOR_EVENTS, "Log File Monitor Events");
        this.addLabeledAction(menu, ActionIds.DEBUG_PERIODICAL_THREAD_DUMPS, "Create Periodical Thread Dumps");
        menu.addSeparator();
        this.addLabeledAction(menu, ActionIds.DEBUG_CREATE_HEAP_DUMP, "Create Heap Dump");
        this.addLabeledAction(menu, ActionIds.DEBUG_RUN_GC, "Run GC");
        menu.addSeparator();
        this.addLabeledAction(menu, ActionIds.DEBUG_THROW_VISIBLE_EXCEPTION, "Throw Visible Exception");
        this.addLabeledAction(menu, ActionIds.DEBUG_THROW_SILENT_EXCEPTION, "Throw Silent Exception");
        this.addLabeledAction(menu, ActionIds.DEBUG_ALLOCATE_RAM, "Allocate RAM");
        this.addLabeledAction(menu, ActionIds.DEBUG_START_ENDLESS_OPERATION, "Start Endless Operation");
        return menu;
    }

}
