/*
 * Shows the files changed in one repository revision as a compare between their state before and
 * after it. execute reads the log entry of that revision, keeps only the deepest changed paths and
 * finds a base URL above them. It then builds one FileCompareEntry per path with its old and new
 * PathRevision and folds deletions into matching replacements. CheckoutCompare.checkoutResult then
 * checks the entries out, fills them and hands them to the ListAction set through
 * createWithFactory. create opens a compare dialog and uses it as that ListAction.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RevisionChangeReport extends StatusTask {
    private static final Logger2 COMMAND_ID = LoggerFactory.getLogger("talvatra.command.changereport");

    private final PathRevision revisionRef;
    /**
     * When true, execute reopens the repository at the URL the first access reports and reads the
     * log there.
     */
    private final boolean useParent;

    private final EncodedIoFactory frameFactory;
    private final IgnoreBinaryMimeOptions settings;

    /**
     * Set by createWithFactory right after construction, because the constructor does not take it.
     * execute passes it to checkoutResult.
     */
    private ListAction resultFactory;

    public static StatusTask create(final PathRevision revisionRef, final boolean useParent, final SvnContext repository, final CompareEnvironment dependencies,
                                    final ActionContext2 actionContext, final DepthFilter depthFilter,
                                    final FrameFactory frameFactory, Executor executor) {
        long latestRevision = revisionRef.getRevision();
        // Example: for revision 120 the sides are labelled "Before 120" and "120".
        final LabelFormatter compareSides = new LabelFormatter(
                "Before " + latestRevision,
                String.valueOf(latestRevision));

        FrameBuilder frameBuilder = frameFactory.createFrame("revisionCompare");

        FileCompareDialog frame = new FileCompareDialog(frameBuilder, compareSides,
                "[" + depthFilter.formatLabel(revisionRef.getPath()) + "] - Revision " + latestRevision,
                dependencies, actionContext, dependencies, repository, frameFactory, executor, dependencies.getLayoutSettings().getBounds());
        frame.open();

        return createWithFactory(revisionRef, useParent, repository, dependencies, actionContext, frame);
    }

    /**
     * Accepts any ListAction as the receiver of the entries, so the report can also run without
     * the dialog that create opens.
     */
    public static StatusTask createWithFactory(PathRevision revisionRef, boolean useParent, SvnContext repository, CompareContext dependencies, ActionContext2 actionContext, @NotNull ListAction resultFactory) {
        RevisionChangeReport revisionChangeReport = new RevisionChangeReport(revisionRef, useParent, repository, dependencies.getEnvironmentFactory(), dependencies.getPristineStore(), actionContext);
        revisionChangeReport.resultFactory = resultFactory;
        return revisionChangeReport;
    }

    private RevisionChangeReport(PathRevision revisionRef, boolean useParent, @NotNull SvnContext repository, EncodedIoFactory frameFactory, IgnoreBinaryMimeOptions settings, @NotNull ActionContext2 actionContext) {
        super(repository, actionContext);
        this.revisionRef = revisionRef;
        this.useParent = useParent;
        this.frameFactory = frameFactory;
        this.settings = settings;
    }

    @Override
    protected TaskResult execute(SvnSession svnSession, ErrorHandler errorHandler, CancelToken cancelToken) throws SubversionException {
        errorHandler.setText(Strings.localize("Preparing checkout"));
        cancelToken.setCancellable(true);

        SvnUrl url = revisionRef.getPath();
        RepositoryAccess access = svnSession.openRepository(url, cancelToken);
        if (useParent) {
            url = access.getUrl();
            access = svnSession.openRepository(url, cancelToken);
        }

        long revision = revisionRef.getRevision();

        List revisions = listRevisions(access, url, revision);

        // The single-revision range must yield exactly one log entry. No entry, or several, fails
        // the task.
        if (revisions.size() != 1) {
            throw new CacheException("Can't locate revision " + revision + ".");
        }

        LogEntry entry = (LogEntry) revisions.get(0);

        PathRevisionResolver resolver = new PathRevisionResolver(entry);

        Collection changes = collectTopLevel(entry.getChangedPaths());
        SvnUrl commonRoot = ChangedPath.commonRoot(changes, true);

        if (commonRoot == null) {
            throw new CacheException("No files contained in revision " + revision + ".");
        }
        // If the only change sits exactly at the common root, the root moves to its parent,
        // because createEntry drops any change at the base URL. A root without a parent fails the
        // task below.
        if (changes.size() == 1 && ((ChangedPath) changes.iterator().next()).getUrl().equals(commonRoot)) {
            commonRoot = commonRoot.getParent();
        }
        if (commonRoot == null) {
            throw new CacheException("Could not determine base location.");
        }
        // The base is widened to the common ancestor of the change root and the queried URL. Entry
        // keys and the checkout both start from this base.
        commonRoot = SvnUrl.commonAncestorOf(commonRoot, url);

        // Maps each entry to the URL of its change, so pruneMatched can match deletions by URL.
        // Changes that createEntry rejects are left out.
        Map targets = new HashMap();
        for (Iterator ii = changes.iterator(); ii.hasNext(); ) {
            ChangedPath changedPath = (ChangedPath) ii.next();
            FileCompareEntry edge = createEntry(changedPath, resolver, commonRoot);
            if (edge != null) {
                targets.put(edge, changedPath.getUrl());
            }
        }

        Set edges = pruneMatched(targets, resolver, access, url, revision);

        return CheckoutCompare.checkoutResult(resultFactory, frameFactory, edges, svnSession, commonRoot, settings.getIgnoreBinaryMimeType(), errorHandler, cancelToken);
    }

    private static List listRevisions(RepositoryAccess access, SvnUrl location, long revision) throws ClientException {
        // The log is requested for location over the range revision to revision, so only that one
        // revision is asked for. Collector and forwarder are keyed to the access's own URL.
        SvnUrl absoluteLocation = access.getUrl();

        LogCollector collector = new LogCollector(absoluteLocation);
        ChangeForwarder callback = new ChangeForwarder(collector, absoluteLocation, false);
        access.getLog((Iterable) Collections.singletonList(location), revision, revision, null, false, true, false, null, callback);
        return collector.getEntries();
    }

    /**
     * Keys each change by its repository path and skips changes without one; a later change with
     * the same path replaces an earlier one. Then every ancestor of a kept path is removed.
     * Example: changes on /a, /a/b and /a/b/c.txt leave only /a/b/c.txt, and a sibling /a/d.txt
     * would stay as well.
     */
    private static Collection collectTopLevel(Collection changedPaths) {
        Map result = new HashMap();
        for (Iterator ii = changedPaths.iterator(); ii.hasNext(); ) {

            final ChangedPath changedPath = (ChangedPath) ii.next();
            final FileKey pathSegment = changedPath.getUrl().getSvnPath();
            if (pathSegment == null) {
                continue;
            }
            result.put(pathSegment, changedPath);

        }
        // drop every entry that is an ancestor of another changed entry
        for (Iterator ii = new HashSet(result.keySet()).iterator(); ii.hasNext(); ) {
            final FileKey pathSegment = (FileKey) ii.next();
            final List ancestors = PathUtil.getAncestors(pathSegment);
            // The loop walks a copy of the key set, so entries can be removed from result inside
            // it. The path itself is taken out of its ancestor list so that it is not removed
            // along with its ancestors.
            ancestors.remove(pathSegment);
            for (Iterator ii2 = ancestors.iterator(); ii2.hasNext(); ) {
                FileKey ancestor = (FileKey) ii2.next();
                result.remove(ancestor);
            }
        }
        return result.values();
    }

    @Nullable
    private static FileCompareEntry createEntry(ChangedPath changedPath, PathRevisionResolver resolver, SvnUrl location) {
        try {
            if (location.equals(changedPath.getUrl())) {
                throw new CacheException(changedPath.getUrl() + " can't be a file.");
            }
            PathRevision revision = resolver.resolve(changedPath.getUrl());
            // A resolved revision outside the base is logged and then ignored, so the old side
            // falls back to the changed URL.
            if (revision != null && !location.contains(revision.getPath())) {
                COMMAND_ID.warn("Path '" + revision.getPath() + "' is beyond repository base '" + location + "'.");
                revision = null;
            }

            SvnUrl path1 = changedPath.getUrl();
            long rev1 = changedPath.getRevision();

            SvnUrl path0 = (revision != null ? revision.getPath() : changedPath.getUrl());
            // Without a resolved revision, the old side is the same URL one revision earlier.
            // Example: a change at r120 gives an old side of URL@119 and a new side of URL@120.
            long rev0 = (revision != null ? revision.getRevision() : changedPath.getRevision() - 1);

            ChangeKind3 changeKind = changedPath.getChangeKind();

            FileKey pathSegment = FileKey.fromString(path1.getRelativePathTo(location).getPath());
            PathRevision oldRevision = new PathRevision(path0, rev0);
            PathRevision newRevision = new PathRevision(path1, rev1);

            FileCompareEntry edge = new FileCompareEntry(pathSegment, oldRevision, newRevision);
            // The change kind from the log becomes the status, so fillEntry keeps it instead of
            // deriving one.
            edge.setStatus(changeKind);
            return edge;
        } catch (CacheException e) {
            return null;
        }
    }

    /**
     * Drops each deleted entry that a replacement in the same revision resolves to, provided the
     * replacement's resolved revision equals the previous revision of the queried URL. Example:
     * r120 deletes /trunk/old.txt and replaces /trunk/new.txt, which resolves to
     * /trunk/old.txt@119. If findPreviousRevision gives 119, only the replacement remains.
     */
    private static Set pruneMatched(final Map changed, final PathRevisionResolver resolver, final RepositoryAccess access, final SvnUrl url, final long revision) throws ClientException {
        Map deletions = new HashMap();
        // Deleted entries are indexed by the URL of their change, the same kind of value the
        // resolved old path is looked up with below.
        for (Object edge1 : changed.keySet()) {
            if (((FileCompareEntry) edge1).getStatus() == ChangeKind3.DELETED) {
                deletions.put(changed.get(edge1), edge1);
            }
        }

        Long previousRevision = null;

        Set entries = new HashSet(changed.keySet());
        for (Object edge : changed.keySet()) {
            if (((FileCompareEntry) edge).getStatus() != ChangeKind3.REPLACED) {
                continue;
            }

            PathRevision oldRevision = resolver.resolve((SvnUrl) changed.get(edge));
            if (oldRevision == null) {
                continue;
            }

            FileCompareEntry deletion = (FileCompareEntry) deletions.get(oldRevision.getPath());
            if (deletion == null) {
                continue;
            }

            // The previous revision is fetched at most once per call, and only when a replacement
            // has a matching deletion.
            if (previousRevision == null) {
                previousRevision = findPreviousRevision(access, url, revision);
            }

            // previousRevision is unboxed here. The value -1, returned when no earlier revision
            // exists, only matches a resolved revision of -1.
            if (oldRevision.getRevision() != previousRevision) {
                continue;
            }

            ((FileCompareEntry) edge).setStatus(ChangeKind3.REPLACED);

            entries.remove(deletion);
        }

        return entries;
    }

    /**
     * Returns the revision of the first entry the log yields for the URL from revision − 1 down to
     * 0, or -1 when the collector received none. Example: for revision 120 and a URL last changed
     * at 117, this yields 117.
     */
    private static long findPreviousRevision(@NotNull final RepositoryAccess access, @NotNull final SvnUrl url, final long revision) throws ClientException {
        LatestRevisionCollector collector = new LatestRevisionCollector();
        access.getLog((Iterable) Collections.singletonList(url), revision - 1, 0L, 1, false, false, false, Collections.emptyList(), collector);
        return collector.hasResult() ? ((LogMessage) collector.getEntries().get(0)).getRevision() : -1;
    }
}
