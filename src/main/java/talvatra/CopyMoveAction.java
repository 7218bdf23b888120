/*
 * Repository browser action that copies or moves selected entries to another repository path, with
 * the mode fixed at creation by createCopy or createMove. executeFor collects EntryRef sources
 * from the selection and picks a default target path. startOperation then opens a CopyMovePage
 * whose completion runs a CopyMoveTask with the peg-revision list built by toEntries.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CopyMoveAction extends HeadOnlyAction {
  private final MessageEditorFactory reporter;
  private final RepositoryBrowserModel context;
  private final boolean moving;

  @Nullable
  public static CopyMoveAction createCopy(@NotNull TreeRefresher item, RepositoryBrowserModel context, MessageEditorFactory reporter) {
    if (!item.getEnvironment().isAvailable()) return null;

    return new CopyMoveAction(item, context, false, reporter);
  }

  @Nullable
  public static CopyMoveAction createMove(@NotNull TreeRefresher item, RepositoryBrowserModel context, MessageEditorFactory reporter) {
    if (!item.getEnvironment().isAvailable()) return null;

    return new CopyMoveAction(item, context, true, reporter);
  }

  public static void startOperation(
          List pegs,
          FileKey target,
          boolean moving,
          boolean createParents,
          MessageEditorFactory reporter,
          RepositoryBrowserModel browserContext) {
    // The selection and its base URL must both be non-null, because every source URL is built from
    // this base.
    final SvnUrl p = Preconditions.checkNotNull(Preconditions.checkNotNull(browserContext.getSession().getSelection()).getBaseUrl());
    Long revision = browserContext.getRevision();
    FileKey rootPath = browserContext.getSession().getSelectedPath();
    // Without a selected path, paths are taken relative to FileKey.ROOT.
    final FileKey basePath = rootPath != null ? rootPath : FileKey.ROOT;

    final List sources = toEntries(pegs, p, revision);

    // A null revision reaches the page both as the revision and as a true flag.
    final CopyMovePage operation = new CopyMovePage(pegs, target, basePath, revision,
                                                              moving, revision == null, createParents, reporter, browserContext.getPreferences());

    operation.open(new CopyMoveTask(operation, p, sources, revision, browserContext, pegs));
  }

  private CopyMoveAction(@NotNull TreeRefresher item, RepositoryBrowserModel context, boolean moving, MessageEditorFactory reporter) {
    super(item);
    this.context = context;
    this.moving = moving;
    this.reporter = reporter;
    updateState();
  }

  @Override
  protected boolean isEnabledForItem(@NotNull TreeRefresher item) {
    if (!super.isEnabledForItem(item)) return false;

    SvnNode node = item.getSingleItem();
    // A single node is enabled only if it has a parent URL; without a single node, at least one
    // file must be selected.
    if (node != null) return node.getParentUrl() != null;
    return item.getFiles().size() > 0;
  }

  protected void executeFor(@NotNull TreeRefresher item) {
    // A move must first pass checkHeadRevision and stops if it fails; copies skip that check.
    if (moving && !checkHeadRevision("Moving", context, context.getPreferences())) return;

    List pegs = collectSources(item);
    startOperation(pegs, resolveTargetUrl(pegs), moving, false, reporter, context);
  }

  public static List collectSources(@NotNull TreeRefresher item) {
    SvnNode node = item.getSingleItem();
    if (node != null) {
      // A single node yields one EntryRef flagged true, while multiple files each get one flagged
      // false.
      return Collections.singletonList(new EntryRef(node.getPath(), true));
    }

    List pegs = new ArrayList();
    for (NodeEntry entry : (List<NodeEntry>) item.getFiles()) {
      pegs.add(new EntryRef(entry.getPath(), false));
    }
    return pegs;
  }

  @Nullable
  private static FileKey resolveTargetUrl(List pegs) {
    // With one source the default target is that source's own path; otherwise it is the common
    // ancestor of all source paths.
    if (pegs.size() == 1)
      return FileKey.fromString(((EntryRef) pegs.get(0)).getEntry().getPath());

    return PathUtil.commonAncestor(EntryRef.getPaths(pegs));
  }

  public static List toEntries(List pegs, SvnUrl path, Long revision) {
    List bvs = new ArrayList();

    for (EntryRef f : (List<EntryRef>) pegs) {
      bvs.add(PegRevision.of(path.appendPath(f.getEntry()), revision));
    }
    return bvs;
  }
}
