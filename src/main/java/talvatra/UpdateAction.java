/*
 * Runs Subversion updates for the current selection. Both perform methods first gather ancestor
 * directories that still need updating. They then either update at once, when skipDialog is set,
 * or show an UpdateDialog whose options are remembered per target. Selected entries become
 * UpdateTargets at the chosen depth and gathered parents become targets at infinite depth, and the
 * UpdateOperation built from them runs through CommandPerformer.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Updates files from the repository into the working copy.
 */
public final class UpdateAction extends AbstractRootedAction implements MenuContributor {

  /**
   * The option dialog is skipped if "update.skipDialog" (or "update.skip-dialog") is set.
   */
  private static final boolean skipDialog =
      Preferences.getBoolean("update.skipDialog", Preferences.getBoolean("update.skip-dialog", false));

  private final AbstractProgressTask revisionMenu;
  private final UpdateMoreContext updateContext;
  private final RepositoryContext dialogConfig;

  private final Edition enablement;
  private final UpdateRootToHeadAction updateToAction;

  // The options of the last update, offered again for the same target
  private RepoPath2 lastTarget;
  /**
   * This is the same object the dialog writes its choices into, so createOptions later reads what
   * the user picked rather than the defaults.
   */
  private UpdateOptions lastOptions;

  /**
   * A versioned node whose kind is in skippedStatuses qualifies directly. A directory, or a file
   * with a state other than UNCHANGED, qualifies only if its parent does. Null and unversioned
   * nodes never qualify.
   */
  static boolean canUpdate(DirectoryNode node) {
    if (node == null || !node.isVersioned()) {
      return false;
    }

    final SvnNodeKind kind = node.getKind();
    if (UpdateOperation.skippedStatuses.contains(kind)) {
      return true;
    }

    if (needsParentUpdate(node)) {
      final DirectoryNode parent = node.getParentNode();
      return parent != null && canUpdate(parent);
    }

    return false;
  }

  /**
   * Always true for a directory. For a file it is true only when the file carries a state other
   * than UNCHANGED, so a file with a null state gives false.
   */
  private static boolean needsParentUpdate(DirectoryNode node) {
    final SvnNodeKind kind = node.getKind();
    if (kind == SvnNodeKind.DIRECTORY) {
      return true;
    }

    final StateValue state = node.getState();
    return kind == SvnNodeKind.FILE && state != null && state != StateValue.UNCHANGED;
  }

  /**
   * A null revision means HEAD; for example, 42 gives "Update to revision 42".
   */
  public static String describeRevision(Long revision) {
    if (revision == null) {
      return "Update to HEAD";
    } else {
      return "Update to revision " + revision;
    }
  }

  public UpdateAction(@NotNull AbstractProgressTask revisionMenu,
                      @NotNull SelectionModel selection,
                      @NotNull UpdateMoreContext updateContext,
                      @NotNull RepositoryContext dialogConfig,
                      @NotNull Host host,
                      @NotNull Edition enablement) {
    super(selection, host);
    this.revisionMenu = revisionMenu;
    this.updateContext = updateContext;
    this.dialogConfig = dialogConfig;
    this.enablement = enablement;

    this.updateToAction = new UpdateRootToHeadAction(updateContext, selection, host);
    updateState();
  }

  @Override
  protected boolean acceptsSelection(ItemList list, SelectionSet set) {
    final boolean updatableItems = isUpdatableFolder(list);
    final boolean updatableNodes = allUpdatable(set.getItems());
    return updatableItems || updatableNodes;
  }

  @Override
  protected void performOnProperty(SelectionModel model, SelectionSet set) {
    final ActionContext2 context = rootProvider.getActionContext();
    collectParents(set.getItems(), context, (Consumer<HitResult>) selected -> {
      // skipDialog is a static final field read once when the class loads, so a later change to
      // the preference is not seen by this class.
      if (skipDialog) {
        runUpdate(selected, UpdateOptions.create(true), context);
        return;
      }

      final SvnUrl targetUrl = resolveTargetUrl(selected);
      final RepoPath2 target = RepoPath2.findCommonAncestor(NodeFactory.createNodes((Collection) selected.first, false, true));
      // Node selections use directory mode with UpdateOptions.create(true) defaults: infinite
      // depth with externals included. These defaults give way to the values of the last update of
      // this same common ancestor.
      final UpdateOptions options = createOptions(true, target);
      lastOptions = options;
      lastTarget = target;
      final UpdateDialog dialog = new UpdateDialog(targetUrl, true, options, dialogConfig, updateContext, context);
      // UpdateJob receives the same options object that the dialog fills in when a button is
      // pressed.
      dialog.open(new UpdateJob(this, selected, options, context));
    });
  }

  @Override
  protected void performOnItem(SelectionModel model, ItemList list) {
    final ActionContext2 context = rootProvider.getActionContext();

    //Collect the parent directories which do not exist locally yet
    collectParents(list.getItems(), context, (Consumer<HitResult>) selected -> {
      if (skipDialog) {
        runUpdateWithoutParents(selected, UpdateOptions.create(true), context);
        return;
      }

      final RepoPath2 target = RepoPath2.findCommonAncestor(NodeFactory.createNodes((Collection) selected.first, false, true));
      // Item selections use file mode with create(false): depth EMPTY and externals off, again
      // overridden by a remembered run on the same target.
      final UpdateOptions options = createOptions(false, target);

      lastOptions = options;
      lastTarget = target;

      final SvnUrl targetUrl = resolveTargetUrl(selected);
      new UpdateDialog(targetUrl, false, options, dialogConfig, updateContext, context).open(new UpdateRetryJob(this, selected, options, context));
    });
  }

  @Nullable
  @Override
  public MenuContributor getMenuOwner() {
    // The submenu is contributed only when enablement reports it available.
    return enablement.isAvailable() ? this : null;
  }

  @Override
  public void fillMenu(@NotNull MenuSink menu) {
    menu.add(updateToAction);
    menu.add(revisionMenu);
  }

  final void runUpdate(HitResult selected,
                         UpdateOptions options,
                         ActionContext2 context) {
    // Selected entries get the depth from options, while gathered parent directories always get
    // INFINITY. Each run gets a fresh RevisionFixerImpl and ProjectWatch, and a NoOpFilter, so no
    // target is filtered out.
    final Depth3 depth = options.getDepth();
    final UpdateOperation operation = new UpdateOperation(toUpdateTargets(selected, depth), options,
            new RevisionFixerImpl(rootProvider.getRoot(), new ProjectWatch(updateContext.getSettings(), context)),
            rootProvider.getSource(),
            new NoOpFilter());

    CommandPerformer.execute(rootProvider, operation, CommandJob.create(describeRevision(options.getRevision()), true));
  }

  /**
   * Updates the selected entries, using the default depth for the selected files.
   */
  final void runUpdateWithoutParents(HitResult selected, UpdateOptions options, ActionContext2 context) {
    final SourceUrl repositoryFactory = rootProvider.getSource();
    final UpdateFilter exclusionFilter = new NoOpFilter();
    // The depth in options is not used for the targets here: selected files get DEFAULT and
    // gathered directories get INFINITY.
    final Depth3 depth = Depth3.DEFAULT;
    final List targets = toUpdateTargets(selected, depth);

    final Long revision = options.getRevision();

    final UpdateOperation operation = new UpdateOperation(targets, options,
            new RevisionFixerImpl(rootProvider.getRoot(), new ProjectWatch(updateContext.getSettings(), context)),
            repositoryFactory, exclusionFilter);

    CommandPerformer.execute(rootProvider, operation, CommandJob.create(describeRevision(revision), true));
  }

  private boolean allUpdatable(Set nodes) {
    if (nodes.isEmpty()) {
      return false;
    }

    for (final DirectoryNode node : (Set<DirectoryNode>) nodes) {
      if (!canUpdate(node)) {
        return false;
      }
    }

    return true;
  }

  private UpdateOptions createOptions(boolean ignoreExternals, RepoPath2 target) {
    final UpdateOptions options = UpdateOptions.create(ignoreExternals);

    // Revision, depth and externals carry over only when the new target equals the last one; force
    // and set-depth always start false. Example: after updating /trunk to revision 10, reopening
    // on /trunk pre-fills 10, while /branches starts at HEAD.
    if (lastTarget != null && lastOptions != null && lastTarget.equals(target)) {
      options.setRevision(lastOptions.getRevision());
      options.setDepth(lastOptions.getDepth());
      options.setIncludeExternals(lastOptions.isIncludeExternals());
    }

    return options;
  }

  /**
   * Returns the URL of the single selected file, or else of the common directory of the selected files, if any.
   */
  @Nullable
  private static SvnUrl resolveTargetUrl(@NotNull HitResult selected) {
    SvnUrl targetUrl = null;
    final List files = (List) selected.first;
    // A single selection uses its own URL, while zero or several fall back to the common parent. A
    // null result makes UpdateDialog deactivate its revision chooser.
    if (files.size() == 1) {
      targetUrl = ((FileNode) files.get(0)).getUrl();
    } else {
      final DirectoryNode commonParent = NodeFactory.commonParent(files);
      if (commonParent != null) {
        targetUrl = commonParent.getUrl();
      }
    }

    return targetUrl;
  }

  /**
   * For each selected node, gathers the unbroken run of ancestors for which needsParentUpdate
   * holds, then drops those that are selected themselves. It passes a HitResult of selected and
   * gathered nodes to the consumer, either directly or through a confirmation dialog. A run that
   * climbs past the topmost ancestor throws CacheException2.
   */
  private static void collectParents(final Collection collection, ActionContext2 context, final Consumer consumer) {
    final Set set = new HashSet();
    for (final FileNode n : (Collection<FileNode>) collection) {
      DirectoryNode parent = n.getParentNode();
      if (parent != null && needsParentUpdate(parent)) {
        while (parent != null && needsParentUpdate(parent)) {
          set.add(parent);
          parent = parent.getParentNode();
        }
        if (parent == null) {
          throw new CacheException2();
        }
      }
    }
    // Removing the selected entries keeps a directory from appearing both as an entry target and
    // as a recursive parent target.
    set.removeAll(collection);
    if (set.isEmpty()) {
      consumer.accept(new HitResult(new ArrayList(collection), Collections.emptyList()));
    } else {
      new CheckboxDialog(null, UpdateTexts2.getUpdateAction(), "Do you want to update the parent directories recursively, too?", "Some of the entries to update are located in directories which do not exist locally yet. To update them it is necessary to update all parent directories recursively which are not yet locally existing.", "Update", false, context).open(new UpdateRetryJob2(collection, set, consumer));
    }
  }

  /**
   * Selected entries come first, then gathered parents. For example, two files at EMPTY under one
   * gathered parent give three targets, the parent at INFINITY.
   */
  private static List toUpdateTargets(HitResult selected, Depth3 depth) {
    List targets = new ArrayList();
    for (FileNode n : (List<FileNode>) selected.first) {
      targets.add(new UpdateTarget(n.getRepoPath(), depth));
    }
    for (DirectoryNode n2 : (List<DirectoryNode>) selected.second) {
      targets.add(new UpdateTarget(n2.getRepoPath(), Depth3.INFINITY));
    }
    return targets;
  }

  /**
   * All selected items have a skipped status; on the first missing one, its parent decides.
   */
  private static boolean isUpdatableFolder(ItemList list) {
    if (list.size() == 0) {
      // no item selected
      return false;
    }

    for (final FileNode2 item : (List<FileNode2>) list.getItems()) {
      final CollectionUtils status = item.getChangeKind();
      // The first item outside skippedKinds ends the scan. A MISSING item defers to its parent's
      // canUpdate, and any other status returns false; items after it are never checked.
      if (!UpdateOperation.skippedKinds.contains(status)) {
        if (status == CollectionUtils.MISSING) {
          final DirectoryNode parent = item.getParentNode();
          return parent != null && canUpdate(parent);
        }
        return false;
      }
    }

    return true;
  }

  /**
   * Keeps each file from collection, in order, unless some entry in RepoPath2.getChain of its path
   * is among the nodes built from collection2.
   */
  private static List excludeCoveredList(Collection collection, Set collection2) {
    final Collection nodes = NodeFactory.createNodes(collection2, false, true);
    final Set set = new HashSet(nodes);

    // Skips the files which lie below one of the given nodes
    final List list = new ArrayList();
    for (final FileNode n : (Collection<FileNode>) collection) {
      boolean ok = true;
      for (final RepoPath2 p : (List<RepoPath2>) RepoPath2.getChain(n.getRepoPath())) {
        if (set.contains(p)) {
          ok = false;
          break;
        }
      }
      if (ok) {
        list.add(n);
      }
    }
    return list;
  }

  // Keeps only the directories which are not nested in an already kept one
  static List removeNestedTargets(Set directories) {
    // After sorting, /a comes before /a/b. /a is kept and recorded, then /a/b is dropped when its
    // chain contains /a. Only kept paths are recorded, because a skipped directory is already
    // covered by its ancestor.
    final List sortedDirs = Lists.sorted(directories, Comparator.comparing(directory -> ((DirectoryNode) directory).getRepoPath().toFilePath()));
    final List result = new ArrayList();
    final Set coveredPaths = new HashSet();
    outer:
    for (final DirectoryNode directory : (List<DirectoryNode>) sortedDirs) {
      final RepoPath2 directoryPath = directory.getRepoPath();
      for (final RepoPath2 path : (List<RepoPath2>) RepoPath2.getChain(directoryPath)) {
        if (coveredPaths.contains(path)) {
          continue outer;
        }
      }
      result.add(directory);
      coveredPaths.add(directoryPath);
    }
    return result;
  }
}
