package com.miratra.talvatra;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import talvatra.HelpActions;
import talvatra.MenuModel;
import talvatra.FileViewActions;
import talvatra.DiffViewActions;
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

/**
 * Builds the application's menu bar from menu definitions and keeps one label registry shared by
 * every menu, so each action id maps to one label and icon.
 */
public final class MainMenu {
    /**
     * Registry of every action added through addLabeledAction, filled while the constructor builds
     * the menus; the getters below read it after construction.
     */
    private final MenuModelImpl labels = new MenuModelImpl();
    private final MenuTree menus;
    /**
     * Filled once at the end of the constructor from the completed menu tree; only read after
     * that.
     */
    private final Map labelsById;

    /**
     * Placeholders are registered before any menu is built, because the tools and window menus
     * refer to them by the keys "tools" and "windows" through addLabel.
     */
    public MainMenu(Context context) {
        labels.registerPlaceholder("windows", "<Window List>");
        labels.registerPlaceholder("tools", "<Tools>");

        // Menus are added in the order they appear in the menu bar; changing the order of these
        // calls reorders the bar.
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
        // complete() is called after the last menu is added and before the labels are collected,
        // so the collection sees the finished tree.
        menus.complete();

        // Collected last, after every builder has registered its actions, so actions added later
        // would be missing from this map.
        this.labelsById = MenuStructureCollector.buildActionMap(menus, labels, null);
    }

    @NotNull
    public MenuModelImpl getLabels() {
        return this.labels;
    }

    /**
     * The lookup reads labelsById on every call, so a key with no entry yields null rather than a
     * label.
     */
    @NotNull
    public MenuModel getLabelLookup() {
        return (MenuModel) key -> (String) MainMenu.this.labelsById.get(key);
    }

    /**
     * Returns the ids of actions whose withTargets call listed DIRECTORY; an action without
     * withTargets is in none of these three sets.
     */
    @Nullable
    public Set getDirectoryTargets() {
        return this.labels.getActionIds(TargetType.DIRECTORY);
    }

    @Nullable
    public Set getChangesetTargets() {
        return this.labels.getActionIds(TargetType.CHANGESET);
    }

    @Nullable
    public Set getFileTargets() {
        return this.labels.getActionIds(TargetType.FILE);
    }

    @NotNull
    public MenuTree getMenus() {
        return this.menus;
    }

    /**
     * Takes the menu label from the context for the action id; use addLabeledAction when the label
     * comes from somewhere else.
     */
    private ActionDescriptor addAction(@NotNull MenuModel2 menu, @NotNull ActionId type, Context context) {
        return this.addLabeledAction(menu, type, context.getName(type));
    }

    /**
     * Registers the label before appending the id to the menu, and returns the descriptor so
     * callers can chain icon and target settings.
     */
    @NotNull
    private ActionDescriptor addLabeledAction(@NotNull MenuModel2 menu, @NotNull ActionId type, @NotNull String label) {
        ActionDescriptor model = this.labels.register(type, label);
        menu.addAction(type);
        return model;
    }

    private MenuModel2 buildMainMenu(Context context) {
        MenuModel2 menu = new MenuModel2(MenuNames.getProject());

        this.addAction(menu, Actions.checkOut, context);
        menu.addSeparator();
        this.addAction(menu, Actions.openProject, context);
        this.addAction(menu, Actions.openWorkingCopy, context).withTargets(TargetType.DIRECTORY);
        this.addAction(menu, Actions.manageProjects, context);
        this.addAction(menu, Actions.importIntoRepository, context).withTargets(TargetType.DIRECTORY);
        menu.addSeparator();

        this.addAction(menu, Actions.projectSettings, context);
        this.addAction(menu, Actions.defaultSettings, context);
        menu.addSeparator();

        this.addAction(menu, Actions.repositoryProfiles, context);
        this.addLabeledAction(menu, Actions.closeWindow, CloseTexts.getLabel());
        menu.addSeparator();

        this.addAction(menu, Actions.proxySettings, context);
        menu.addSeparator();

        this.addAction(menu, Actions.exportSettings, context);
        this.addAction(menu, Actions.importSettings, context);

        // On macOS the exit item is left out, together with the separator before it, so the menu
        // does not end on a separator.
        if (!Platform.isMacOs()) {
            menu.addSeparator();

            this.addAction(menu, ActionIds.exitId, context);
        }

        return menu;
    }

    private MenuModel2 buildEditMenu(Context context) {
        MenuModel2 menu = new MenuModel2(MenuNames.getEdit());

        this.addAction(menu, Actions.stop, context).withIcon(Icons.getSmallStopIcon(), StopMessages.getDescription());
        menu.addSeparator();

        this.addAction(menu, Actions.refresh, context);
        this.addAction(menu, Actions.scanForChanges, context);

        this.addAction(menu, Actions.openWithEditor, context).withTargets(TargetType.FILE);
        this.addAction(menu, Actions.findFiles, context);

        menu.addSeparator();

        this.addAction(menu, Actions.copyName, context).withTargets(TargetType.DIRECTORY, TargetType.FILE,
                TargetType.CHANGESET);
        this.addAction(menu, Actions.copyPath, context).withTargets(TargetType.DIRECTORY, TargetType.FILE,
                TargetType.CHANGESET);
        this.addAction(menu, Actions.copyRelativePath, context).withTargets(TargetType.DIRECTORY, TargetType.FILE,
                TargetType.CHANGESET);
        this.addAction(menu, Actions.copyUrl, context).withTargets(TargetType.DIRECTORY, TargetType.FILE,
                TargetType.CHANGESET);
        this.addAction(menu, Actions.copyRevision, context).withTargets(TargetType.DIRECTORY, TargetType.FILE,
                TargetType.CHANGESET);
        this.addAction(menu, Actions.copyDetails, context).withTargets(TargetType.DIRECTORY, TargetType.FILE,
                TargetType.CHANGESET);

        this.addAction(menu, Actions.invertSelection, context);
        menu.addSeparator();

        this.addAction(menu, Actions.clearOutput, context).withIcon(
                Icons.getSmallClearIcon(),
                ClearOutputTexts.getDescription());
        menu.addSeparator();

        this.addAction(menu, Actions.customize, context);
        // Preferences is left out of the Edit menu on macOS.
        if (!Platform.isMacOs()) {
            this.addAction(menu, Actions.preferences, context);
        }

        return menu;
    }

    private MenuModel2 buildViewOptionsMenu(Context context) {
        MenuModel2 menu = new MenuModel2(MenuNames.getView());

        this.addAction(menu, Actions.refreshView, context).withIconAndLabel(Icons.getRefreshIcon(),
                RefreshLabels.getRefreshLabel(), RefreshLabels.getRefreshDescription()).withTargets(
                TargetType.DIRECTORY, TargetType.FILE);
        menu.addSeparator();

        this.addAction(menu, Actions.applyFilter, context).withIcon(Icons.getFilterIcon(),
                FilterDescriptions.getFilterDescription()).withTargets(TargetType.DIRECTORY, TargetType.FILE);
        menu.addSeparator();

        this.addAction(menu, Actions.showUnchangedFiles, context).withIcon(Icons.getUnchangedFilesIcon(),
                FilterDescriptions.getUnchangedFilesDescription()).withTargets(TargetType.FILE);
        this.addAction(menu, Actions.showUnversionedFiles, context).withIcon(Icons.getUnversionedFilesIcon(),
                FilterDescriptions.getUnversionedFilesDescription()).withTargets(TargetType.FILE);
        this.addAction(menu, Actions.showIgnoredFiles, context).withIcon(Icons.getIgnoredFilesIcon(),
                FilterDescriptions.getIgnoredFilesDescription()).withTargets(TargetType.FILE);
        this.addAction(menu, Actions.showRemoteChanges, context).withIcon(Icons.getRemoteChangesIcon(),
                FilterDescriptions.getRemoteChangesDescription()).withTargets(TargetType.FILE);
        this.addAction(menu, Actions.showLockedFiles, context).withIcon(Icons.getLockedFilesIcon(),
                FilterDescriptions.getLockedFilesDescription()).withTargets(TargetType.FILE);

        // The layout view options are appended after the file filters and register their own
        // labels in the shared registry.
        LayoutActions.addViewOptions(menu, this.labels, context);
        return menu;
    }

    private MenuModel2 buildRepositoryMenu(Context context) {
        MenuModel2 menu = new MenuModel2(MenuNames.getModify());

        this.addAction(menu, Actions.update, context).withIconAndLabel(Icons.getUpdateIcon(), UpdateTexts.getLabel(),
                UpdateTexts.getDescription()).withTargets(TargetType.DIRECTORY, TargetType.FILE);
        this.addAction(menu, Actions.updateMore, context).withTargets(TargetType.DIRECTORY);
        this.addAction(menu, Actions.updateToRevision, context).withTargets(TargetType.DIRECTORY);
        menu.addSeparator();

        this.addAction(menu, Actions.switchTo, context).withIconAndLabel(Icons.getSwitchIcon(), SwitchTexts.getLabel(),
                SwitchTexts.getDescription()).withTargets(TargetType.DIRECTORY);
        this.addAction(menu, Actions.relocate, context).withTargets(TargetType.DIRECTORY);
        menu.addSeparator();

        this.addAction(menu, Actions.merge, context).withIconAndLabel(Icons.getMergeIcon(), MergeStrings.getLabel(),
                MergeStrings.getDescription()).withTargets(
                TargetType.DIRECTORY,
                TargetType.FILE);
        this.addAction(menu, Actions.mergeRevisions, context).withTargets(TargetType.DIRECTORY, TargetType.FILE);
        this.addAction(menu, Actions.reintegrateBranch, context).withTargets(TargetType.DIRECTORY);
        menu.addSeparator();

        this.addAction(menu, Actions.commit, context).withIconAndLabel(Icons.getCommitIcon(),
                CommitMessages.getLabel(), CommitMessages.getDescription()).withTargets(
                TargetType.DIRECTORY,
                TargetType.FILE,
                TargetType.CHANGESET);
        menu.addSeparator();
        this.addAction(menu, Actions.add, context).withIconAndLabel(Icons.getAddIcon(), AddTexts.getLabel(), AddTexts.getDescription())
                .withTargets(TargetType.DIRECTORY, TargetType.FILE);
        this.addAction(menu, Actions.remove, context).withIconAndLabel(Icons.getRemoveIcon(), RemoveTexts.getLabel(),
                RemoveTexts.getDescription()).withTargets(TargetType.DIRECTORY,
                TargetType.FILE);
        this.addAction(menu, Actions.setIgnorePatterns, context).withTargets(TargetType.DIRECTORY);
        this.addAction(menu, Actions.ignore, context).withTargets(TargetType.DIRECTORY, TargetType.FILE);
        this.addAction(menu, Actions.delete, context).withIconAndLabel(Icons.getDeleteIcon(), DeleteMessages.getLabel(),
                DeleteMessages.getDescription()).withTargets(TargetType.DIRECTORY,
                TargetType.FILE);
        this.addAction(menu, Actions.removeUnversioned, context).withTargets(TargetType.DIRECTORY);
        menu.addSeparator();

        this.addAction(menu, Actions.rename, context).withTargets(TargetType.DIRECTORY, TargetType.FILE);
        this.addAction(menu, Actions.move, context).withIconAndLabel(Icons.getMoveIcon(),
                CopyMoveTexts.getMoveLabel(), CopyMoveTexts.getMoveDescription()).withTargets(
                TargetType.DIRECTORY,
                TargetType.FILE);
        this.addAction(menu, Actions.changeFileCase, context).withTargets(TargetType.FILE);
        menu.addSeparator();
        this.addAction(menu, Actions.copy, context).withIconAndLabel(Icons.getCopyIcon(),
                CopyMoveTexts.getCopyLabel(), CopyMoveTexts.getCopyDescription()).withTargets(
                TargetType.DIRECTORY,
                TargetType.FILE);
        this.addAction(menu, Actions.copyWithHistory, context).withTargets(TargetType.DIRECTORY, TargetType.FILE);
        this.addAction(menu, Actions.copyFromRepository, context).withTargets(TargetType.DIRECTORY);
        this.addAction(menu, Actions.copyWithinRepository, context);

        menu.addSeparator();
        this.addAction(menu, Actions.revert, context).withIconAndLabel(Icons.getRevertIcon(),
                RevertMessages.getLabel(), RevertMessages.getDescription()).withTargets(
                TargetType.DIRECTORY,
                TargetType.CHANGESET,
                TargetType.FILE);
        this.addAction(menu, Actions.resolveConflicts, context).withTargets(TargetType.DIRECTORY, TargetType.FILE);
        this.addAction(menu, Actions.markResolved, context).withTargets(TargetType.DIRECTORY, TargetType.FILE);
        menu.addSeparator();

        this.addAction(menu, Actions.changeLineEndings, context).withTargets(TargetType.FILE);
        this.addAction(menu, Actions.cleanup, context).withTargets(TargetType.DIRECTORY);
        this.addAction(menu, Actions.upgradeWorkingCopy, context).withTargets(TargetType.DIRECTORY);
        this.addAction(menu, Actions.repair, context).withIconAndLabel(Icons.getRepairIcon(),
                RepairTexts.getLabel(), RepairTexts.getDescription()).withTargets(
                TargetType.DIRECTORY, TargetType.FILE);

        return menu;
    }

    private MenuModel2 buildChangesetMenu(Context context) {
        MenuModel2 menu = new MenuModel2(MenuNames.getChangeSet());

        // The change set entry point accepts changesets, directories and files, while the create,
        // rename, delete and default entries below accept changesets only.
        this.addAction(menu, Actions.moveToChangeSet, context).withTargets(TargetType.CHANGESET,
                TargetType.DIRECTORY, TargetType.FILE);
        menu.addSeparator();

        this.addLabeledAction(menu, Actions.createChangeSet, ChangeSetStrings.getCreateLabel()).withTargets(TargetType.CHANGESET);
        this.addLabeledAction(menu, Actions.renameChangeSet, ChangeSetStrings.getRenameLabel()).withTargets(TargetType.CHANGESET);
        menu.addSeparator();

        this.addLabeledAction(menu, Actions.deleteChangeSet, ChangeSetStrings.getDeleteLabel()).withTargets(TargetType.CHANGESET);

        menu.addSeparator();

        this.addLabeledAction(menu, Actions.setDefaultChangeSet, ChangeSetStrings.getDefaultLabel()).withTargets(TargetType.CHANGESET);

        return menu;
    }

    private MenuModel2 buildBrowserMenu(Context context) {
        MenuModel2 menu = new MenuModel2(MenuNames.getGoTo());

        this.addAction(menu, Actions.goToRepositoryRoot, context).withIconAndLabel(Icons.getRepositoryRootIcon(),
                BranchTagStrings.getRootLabel(), BranchTagStrings.getRootDescription()).withTargets(TargetType.DIRECTORY);
        this.addAction(menu, Actions.goToBranch, context).withIconAndLabel(Icons.getBranchIcon(),
                BranchTagStrings.getBranchLabel(), BranchTagStrings.getBranchDescription()).withTargets(TargetType.DIRECTORY);

        menu.addSeparator();

        this.addAction(menu, Actions.goToTag, context);

        menu.addSeparator();

        this.addAction(menu, Actions.goToRevision, context);

        return menu;
    }

    private MenuModel2 buildTransactionMenu(Context context) {
        MenuModel2 menu = new MenuModel2(MenuNames.getQuery());

        this.addAction(menu, Actions.showChanges, context).withTargets(TargetType.DIRECTORY, TargetType.FILE, TargetType.CHANGESET);
        this.addAction(menu, Actions.showWorkingCopyInfo, context).withTargets(TargetType.DIRECTORY, TargetType.FILE);

        this.addAction(menu, Actions.compare, context).withIconAndLabel(Icons.getCompareIcon(),
                CompareStrings.getLabel(), CompareStrings.getDescription()).withTargets(
                TargetType.DIRECTORY, TargetType.CHANGESET, TargetType.FILE);
        this.addAction(menu, Actions.compareWithBase, context).withTargets(TargetType.FILE);
        this.addAction(menu, Actions.compareWithHead, context).withTargets(TargetType.FILE);
        this.addAction(menu, Actions.compareWithRevision, context).withTargets(TargetType.FILE);
        this.addAction(menu, Actions.compareWithPrevious, context).withTargets(TargetType.FILE);
        this.addAction(menu, Actions.compareRepositoryRevisions, context);

        menu.addSeparator();

        this.addAction(menu, Actions.log, context).withIconAndLabel(Icons.getLogIcon(), LogStrings.getLabel(),
                LogStrings.getDescription()).withTargets(TargetType.DIRECTORY,
                TargetType.CHANGESET,
                TargetType.FILE);
        this.addAction(menu, Actions.revisionGraph, context).withIconAndLabel(Icons.getRevisionGraphIcon(),
                RevisionGraphLabels.getLabel(), RevisionGraphLabels.getDescription()).withTargets(
                TargetType.DIRECTORY,
                TargetType.FILE);
        this.addAction(menu, Actions.annotate, context).withIconAndLabel(Icons.getAnnotateIcon(),
                AnnotateStrings.getLabel(), AnnotateStrings.getDescription()).withTargets(
                TargetType.FILE);
        menu.addSeparator();

        this.addAction(menu, Actions.mergePreview, context).withTargets(TargetType.DIRECTORY);
        this.addAction(menu, Actions.browseRepository, context);
        menu.addSeparator();

        this.addAction(menu, Actions.exportToDirectory, context).withTargets(TargetType.DIRECTORY, TargetType.FILE);
        this.addAction(menu, Actions.openInEditor, context).withTargets(TargetType.FILE);
        menu.addSeparator();

        this.addAction(menu, Actions.checkRemoteState, context).withIconAndLabel(Icons.getStatusIcon(),
                RefreshLabels.getRemoteStateLabel(), RefreshLabels.getRemoteStateDescription()).withTargets(
                TargetType.DIRECTORY, TargetType.FILE);
        this.addAction(menu, Actions.refreshRemoteState, context);

        return menu;
    }

    private MenuModel2 buildUpdateMenu(Context context) {
        MenuModel2 menu = new MenuModel2(MenuNames.getTagBranch());

        this.addAction(menu, Actions.addTag, context).withTargets(TargetType.DIRECTORY, TargetType.FILE, TargetType.CHANGESET);
        this.addAction(menu, Actions.addBranch, context).withTargets(TargetType.FILE, TargetType.DIRECTORY, TargetType.CHANGESET);

        menu.addSeparator();

        this.addAction(menu, Actions.moveTag, context).withTargets(TargetType.FILE);
        this.addAction(menu, Actions.deleteTag, context).withTargets(TargetType.FILE);
        this.addAction(menu, Actions.renameTag, context).withTargets(TargetType.FILE);
        this.addAction(menu, Actions.showTags, context).withTargets(TargetType.FILE);

        menu.addSeparator();

        this.addAction(menu, Actions.configureTagBranchLayout, context).withTargets(TargetType.DIRECTORY);
        this.addAction(menu, Actions.refreshTags, context).withTargets(TargetType.DIRECTORY);
        this.addAction(menu, Actions.showBranches, context).withTargets(TargetType.DIRECTORY);
        this.addAction(menu, Actions.changeBranch, context).withTargets(TargetType.FILE, TargetType.DIRECTORY);

        return menu;
    }

    private MenuModel2 buildViewMenu(Context context) {
        MenuModel2 menu = new MenuModel2(MenuNames.getProperties());

        this.addLabeledAction(menu, Actions.editProperties, PropertyTexts.getEditLabel()).withTargets(TargetType.DIRECTORY,
                TargetType.FILE);
        menu.addSeparator();

        this.addAction(menu, Actions.setKeywords, context).withIconAndLabel(Icons.getSmallViewRecursiveIcon(),
                PropertyTexts.getKeywordsLabel(),
                PropertyTexts.getKeywordsDescription()).withTargets(TargetType.FILE);
        this.addAction(menu, Actions.setNeedsLock, context).withIconAndLabel(Icons.getUnlockIcon(),
                PropertyTexts.getNeedsLockLabel(),
                PropertyTexts.getNeedsLockDescription()).withTargets(TargetType.FILE);
        menu.addSeparator();

        this.addAction(menu, Actions.setMimeType, context).withTargets(TargetType.FILE);
        this.addAction(menu, Actions.setExecutable, context).withTargets(TargetType.FILE);
        return menu;
    }

    private MenuModel2 buildChangesMenu(Context context) {
        // This title and the labels in this menu are literal strings, not looked up like most
        // other entries.
        MenuModel2 menu = new MenuModel2("Changes");

        this.addLabeledAction(menu, Actions.reload, "Reload").withIcon(Icons.getRefreshIcon(),
                "Reload the previewed file contents.");
        menu.addSeparator();

        // Each helper appends its own group of actions and registers them in the shared registry;
        // the separators between the groups are added here.
        DiffViewActions.addNavigation(menu, this.labels, context);
        menu.addSeparator();

        DiffViewActions.addEditing(menu, this.labels, context);
        menu.addSeparator();

        DiffViewActions.addView(menu, this.labels, context);
        menu.addSeparator();

        FileViewActions.addEncodingActions(menu, this.labels, context);
        return menu;
    }

    private MenuModel2 buildTransactionsMenu(Context context) {
        MenuModel2 menu = new MenuModel2("Transactions");
        this.addLabeledAction(menu, Actions.refreshTransactions, ActionStrings.getRefreshLabel()).withIcon(Icons.getRefreshIcon(), ActionStrings.getRefreshDescription());
        menu.addSeparator();

        this.addAction(menu, Actions.markPreviousAsRead, context);
        this.addAction(menu, Actions.markAsRead, context).withIcon(Icons.getTransactionMarkAsReadSmallIcon(),
                ActionStrings.getMarkAsReadDescription());
        menu.addSeparator();

        this.addAction(menu, Actions.showTagsAndBranches, context).withIcon(Icons.getTransactionShowTagsBranchesIcon(),
                TransactionSettingsTexts.getShowTagsBranchesDescription());
        this.addAction(menu, Actions.showMergedRevisions, context);

        menu.addSeparator();

        // Transactions specific group
        TransactionFilterActions.addTo(menu, this.labels);

        menu.addSeparator();

        this.addLabeledAction(menu, Actions.expandAll, ActionStrings.getExpandAllLabel());
        this.addLabeledAction(menu, Actions.collapseAll, ActionStrings.getCollapseAllLabel());
        this.addAction(menu, Actions.copyRevisionNumber, context);
        this.addAction(menu, Actions.copyTransactionMessage, context);
        menu.addSeparator();

        this.addAction(menu, Actions.showRevisionDetails, context);
        this.addLabeledAction(menu, Actions.transactionSettings, TransactionSettingsTexts.getSettingsLabel());

        return menu;
    }

    private MenuModel2 buildToolsMenu() {
        MenuModel2 menu = new MenuModel2(MenuNames.getTools());
        // Reserves the "tools" placeholder registered in the constructor; the menu has no other
        // entries.
        menu.addLabel("tools");
        return menu;
    }

    private MenuModel2 buildWindowListMenu(Context context) {
        MenuModel2 menu = new MenuModel2(MenuNames.getWindow());

        this.addAction(menu, ActionIds.windowNewId, context);
        this.addAction(menu, ActionIds.windowRepositoryBrowserId, context);
        this.addAction(menu, ActionIds.windowShowTransactionWindowId, context);

        // Window actions from the layout helper come after the three fixed window items and before
        // reset perspective.
        LayoutActions.addWindowActions(menu, this.labels, context);
        this.addAction(menu, Actions.resetPerspective, context);
        this.addAction(menu, Actions.toggleFullScreen, context);
        menu.addSeparator();

        this.addLabeledAction(menu, Actions.focusDirectories, "Directories");
        this.addLabeledAction(menu, Actions.focusFiles, "Files");
        this.addLabeledAction(menu, Actions.focusOutput, "Output");
        this.addLabeledAction(menu, Actions.focusChanges, "Changes");
        this.addLabeledAction(menu, Actions.focusTransactions, "Transactions");

        menu.addSeparator();

        this.addAction(menu, Actions.perspectiveMain, context).withIconAndLabel(Icons.getPerspectiveMainIcon(), "Main",
                "Switch to the 'Main' perspective.");
        this.addAction(menu, Actions.perspectiveReview, context).withIconAndLabel(Icons.getPerspectiveReviewIcon(),
                "Review",
                "Switch to 'Review' perspective.");
        menu.addSeparator();

        // Placeholder "windows" is kept last so the window list follows every fixed entry.
        menu.addLabel("windows");
        return menu;
    }

    private MenuModel2 buildHelpMenu(Context context) {
        MenuModel2 menu = new MenuModel2(MenuNames.getHelp());

        this.addAction(menu, HelpActions.help, context);
        menu.addSeparator();

        this.addAction(menu, Actions.openDocumentation, context);
        this.addAction(menu, Actions.showTips, context);
        menu.addSeparator();

        this.addAction(menu, Actions.contactSupport, context);
        this.addAction(menu, Actions.reportBug, context);
        menu.addSeparator();

        this.addAction(menu, Actions.showMessageLog, context);
        menu.addSeparator();

        this.addAction(menu, Actions.register, context);
        this.addAction(menu, Actions.showLicenses, context);
        // On macOS the update check and about entries are left out of the Help menu.
        if (!Platform.isMacOs()) {
            this.addAction(menu, Actions.checkForUpdates, context);
            this.addAction(menu, Actions.about, context);
        }
        return menu;
    }

    private MenuModel2 buildDebugMenu(Context context) {
        // Debug entries use literal labels and have no targets, so they never appear in the target
        // sets.
        MenuModel2 menu = new MenuModel2("Debug");
        this.addLabeledAction(menu, Actions.debugLogFileMonitorEvents, "Log File Monitor Events");
        this.addLabeledAction(menu, Actions.debugPeriodicalThreadDumps, "Create Periodical Thread Dumps");
        menu.addSeparator();
        this.addLabeledAction(menu, Actions.debugCreateHeapDump, "Create Heap Dump");
        this.addLabeledAction(menu, Actions.debugRunGc, "Run GC");
        menu.addSeparator();
        this.addLabeledAction(menu, Actions.debugThrowVisibleException, "Throw Visible Exception");
        this.addLabeledAction(menu, Actions.debugThrowSilentException, "Throw Silent Exception");
        this.addLabeledAction(menu, Actions.debugAllocateRam, "Allocate RAM");
        this.addLabeledAction(menu, Actions.debugStartEndlessOperation, "Start Endless Operation");
        return menu;
    }

}
