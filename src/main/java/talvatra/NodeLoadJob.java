/*
 * Loads repository nodes in the background and then restores the browser's tree selection on the
 * UI thread. execute resolves the Selection's URLs on first use, derives target paths and passes
 * them to fetchAndFill. fetchAndFill walks from an already read node down to each target, loads
 * each path once through NodeLoader and queues refreshAndSelect after every step. A browse root
 * that is denied or not found is retried from the next ancestor.
 */
package talvatra;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads node details.
 */
@SuppressWarnings({"unchecked"})
final class NodeLoadJob extends StatusTask {
    private final Selection selection;
    // Extra paths loaded under each tried browse root besides its ancestors; create adds baseUrl
    // to them.
    private final Set extraUrls;
    // Applied only when the node is missing at the selection's revision; null keeps that revision.
    private final Long revision;
    private final RepositoryBrowser owner;
    // The path create received; appended to the relative path, it gives the path selected after
    // loading.
    private final FileKey baseUrl;

    public static NodeLoadJob create(@NotNull Selection selection, @Nullable FileKey path, @NotNull List list, @Nullable Long revision, @NotNull RepositoryBrowser owner, @NotNull SvnContext svnContext, @NotNull ActionContext2 context) {
        // A copy, so duplicates collapse and adding path does not change the caller's list.
        Set urlSet = new HashSet(list);
        if (path != null) {
            urlSet.add(path);
        }
        return new NodeLoadJob(selection, urlSet, revision, path, owner, svnContext, context);
    }

    private NodeLoadJob(@NotNull Selection selection, @NotNull Set set, @Nullable Long revision, @Nullable FileKey base, @NotNull RepositoryBrowser owner, @NotNull SvnContext svnContext, @NotNull ActionContext2 context) {
        super(svnContext, context);
        this.selection = selection;
        this.extraUrls = set;
        this.revision = revision;
        this.owner = owner;
        this.baseUrl = base;
    }

    @Override
    public TaskResult execute(SvnSession session, ErrorHandler errorHandler, CancelToken cancelToken) throws SubversionException {
        SvnUrl requested;
        // Only a selection without a base URL is resolved against the server; later runs reuse its
        // URLs.
        if (selection.getBaseUrl() == null) {
            requested = selection.getUrl();
            RepositoryAccess model = session.openRepository(requested, cancelToken);
            SvnUrl rootUrl = model.getRootUrl();
            if (!Objects.equals(requested, rootUrl)) {
                LOG.debug(new StringBuilder().append(requested).append(" redirects to ").append(rootUrl).toString());
                selection.setUrl(rootUrl);
            }
            SvnUrl sessionUrl = model.getSessionUrl();
            selection.setBaseUrl(sessionUrl);
            // For example, with revision 42 the selection moves to 42 only if getInfo reports NONE
            // at its current revision.
            if (revision != null && model.getInfo(requested, selection.getRevision()) == NodeInfo.NONE) {
                selection.setRevision(revision);
            }
            requested = sessionUrl;
        } else {
            requested = selection.getUrl();
        }
        // relUrl is the path resolveUrl finds between requested and the selection URL; its
        // ancestors are the browse roots tried in turn.
        FileKey relUrl = resolveUrl(requested, selection.getUrl());
        List paths = PathUtil.getAncestors(relUrl);

        while (true) {
            FileKey candidate = (FileKey) paths.remove(0);
            // relPath is what lies below candidate; the targets and the path to select are
            // relative to this browse root.
            FileKey relPath = relUrl.relativize(candidate);
            FileKey requestPath = baseUrl != null ? relPath.append(baseUrl) : relPath;
            selection.setUrl(requested.appendPath(candidate));
            Set targets = new HashSet();
            targets.addAll(PathUtil.getAncestors(relPath));
            // For example, relPath a/b with extra path c gives target a/b/c.
            for (FileKey u : (Set<FileKey>) extraUrls) {
                targets.add(relPath.append(u));
            }
            try {
                fetchAndFill(selection, new ResultPair(requestPath, targets), owner, cancelToken, errorHandler, session);
                return null;
            } catch (SubversionException e) {
                // 160013: the path is not found; a path the user may not read counts as not found.
                if (!(CacheException.isAccessDenied(e) || CacheException.errorCode(e) == 160013) || paths.size() <= 0) {
                    throw e;
                }
                LOG.warn(new StringBuilder().append("Can't access ").append(requested).append(" at ").append(candidate).append("; retrying with deeper path.").toString());
            }
        }
    }

    // Tries an exact match first, then lower-cased URLs, then a base that is also trimmed, which
    // yields ROOT instead of a path. Any other mismatch throws a CacheException that tells the
    // user to use the canonical URL.
    private static FileKey resolveUrl(@NotNull SvnUrl url, @NotNull SvnUrl baseUrl) {
        FileKey direct = baseUrl.getRelativePathTo(url);
        if (direct != null) {
            return direct;
        }

        SvnUrl baseUrl2 = SvnUrl.parse(baseUrl.getUrl().toLowerCase());
        SvnUrl url2 = SvnUrl.parse(url.getUrl().toLowerCase());
        FileKey direct2 = baseUrl2.getRelativePathTo(url2);
        if (direct2 != null) {
            return direct2;
        }

        baseUrl2 = SvnUrl.parse(baseUrl.getUrl().toLowerCase().trim());
        if (baseUrl2.getRelativePathTo(url2) != null) {
            return FileKey.ROOT;
        }
        throw new CacheException("Unexpected URL returned by server", new StringBuilder().append("TalvaTra has requested data from '").append(baseUrl.getUrl()).append("' but received data for '").append(url.getUrl()).append("'.\n\nThis may be caused by server redirects. In this case, please access the repository from its ").append("canonical URL.").toString());
    }

    // Queued on the UI thread. It rebuilds the tree, then selects the nearest known ancestor of
    // expectedPath, but only if the tree's selected item is still expectedUrl, so a choice made
    // while loading is kept. With no such ancestor it expands to fallbackPath, or to ROOT if that
    // is null, and then prunes unloaded children of collapsed nodes.
    private static void refreshAndSelect(@Nullable final FileKey expectedPath, @Nullable final FileKey fallbackPath, @Nullable final FileKey expectedUrl, @NotNull RepositoryBrowser owner) {
        ApplicationContext.runLater(() -> {
            owner.reloadSelection();
            FileKey path = findExistingAncestor(expectedPath, owner);
            if (path != null) {
                SvnNode node = NodeLoadJob.getNode(path, owner);
                if (expectedUrl == null || Objects.equals(NodeLoadJob.currentSelectionUrl(owner), expectedUrl)) {
                    owner.selectNode(path, node);
                }
            } else {
                if (fallbackPath != null) {
                    NodeLoadJob.getNode(fallbackPath, owner);
                } else {
                    owner.selectPath(FileKey.ROOT);
                }
            }
            owner.pruneSelectedNode();
        }, owner.getTreeView());
    }

    @NotNull
    private static SvnNode getNode(FileKey node, RepositoryBrowser owner) {
        // findNode expands the tree along the way and returns the deepest node reached; the check
        // fails when the path lies outside the tree root.
        SvnNode svnNode = (SvnNode) Preconditions.checkNotNull(owner.findNode(owner.getSelectedNode(), node));
        return svnNode;
    }

    // Walks from path toward the root and returns the first path that is either a loaded node
    // under the selection or a child listed in its parent's node; returns null if none qualifies
    // or path is null.
    @Nullable
    private static FileKey findExistingAncestor(@Nullable FileKey path, @NotNull RepositoryBrowser owner) {
        for (; path != null; path = path.getParent()) {
            SvnNode selNode = (SvnNode) Preconditions.checkNotNull(owner.getSelection());
            SvnNode node = (SvnNode) NodeLookup.find(selNode, path);
            if (node != null && node.isLoaded()) {
                break;
            }
            FileKey base = path.getParent();
            if (base != null) {
                SvnNode baseNode = (SvnNode) NodeLookup.find(selNode, base);
                if (baseNode != null && NodeLookup.findChild(baseNode, path.getName()) != null) {
                    return path;
                }
            }
        }
        return path;
    }

    private static void fetchAndFill(@NotNull Selection node, @NotNull ResultPair tuple, @NotNull RepositoryBrowser owner, @Nullable CancelToken interrupt, @NotNull ErrorHandler handler, @NotNull SvnSession session) throws SubversionException {
        CancelChecks.check(interrupt, true);
        Set set = (Set) tuple.second;
        // Read once before loading, so every queued refreshAndSelect compares against the item
        // that was selected when this pass began.
        FileKey svnPath = currentSelectionUrl(owner);
        SelectionTracker tracker = owner.getSelectionTracker();
        try {
            NodeLoader client = new NodeLoader(node, tracker, session);
            Set hierarchyScope = new HashSet();
            // For each target, the walk starts at the deepest ancestor read in this pass (else the
            // root), then loads and descends child by child. hierarchyScope keeps each path from
            // being loaded twice.
            for (FileKey path : (Set<FileKey>) set) {
                FileKey head = path;
                while (true) {
                    // A node read before keeps its children (NodeLoader), which may be gone since,
                    // so only an ancestor read in this pass or the root is a start.
                    if (NodeLookup.find(node, head) != null && (hierarchyScope.contains(head) || head.equals(node.getPath()))) {
                        break;
                    }
                    head = head.getParent();
                }
                SvnNode init = (SvnNode) NodeLookup.find(node, head);
                while (init != null) {
                    // add returns false for a path already loaded in this pass, so ancestors
                    // shared by several targets are read only once.
                    if (hierarchyScope.add(init.getPath())) {
                        client.load(Collections.singletonList(init), tuple, handler, interrupt);
                    }
                    refreshAndSelect(null, init.getPath(), svnPath, owner);
                    // The descent ends after the target itself, or sooner when no child of init
                    // lies on the way to it.
                    init = findChildMatching(init, path);
                }
            }
        } finally {
            // Runs even when loading throws, so the loader is reset and requestPath is reselected
            // after a failed fetch too.
            owner.loadTree();
            refreshAndSelect((FileKey) tuple.first, null, svnPath, owner);
        }
    }

    // A child qualifies when expectedPath.relativize gives non-null, that is, when it is the
    // expected path or lies on the way to it.
    @Nullable
    private static SvnNode findChildMatching(SvnNode parent, FileKey expectedPath) {
        if (expectedPath == null) {
            return null;
        }
        for (SvnNode child : (List<SvnNode>) parent.getChildren()) {
            if (expectedPath.relativize(child.getPath()) != null) {
                return child;
            }
        }
        return null;
    }

    @Nullable
    private static FileKey currentSelectionUrl(RepositoryBrowser owner) {
        // callInUi reads the tree's selected item on the UI thread; both fetchAndFill and the
        // queued refresh call this.
        SvnSelection selection = (SvnSelection) ApplicationContext.callInUi(() -> (SvnSelection) owner.getTreeView().getSelectedValue(), owner.getTreeView());
        return selection != null ? selection.getPath() : null;
    }
}
