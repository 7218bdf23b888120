/*
 * Searches the given working-copy paths for commit candidates and hands the outcome to a
 * SelectionListener on the UI thread. perform builds a CommitPlan under the sources' common
 * ancestor, strips excluded paths from its changes and affected paths, and optionally runs move
 * detection between missing and unversioned files. ExternalsCollector then turns the remainder
 * into commit settings, and settings without options are dropped before delivery. Subversion
 * errors end the search with a null result, and are reported unless authentication was cancelled.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.miratra.util.io.ReaderFactory;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

public final class CommittablesSearch implements CommandBody {

    private static final Logger2 log2 = LoggerFactory.getLogger("talvatra.command.commit");

    private final List sources;
    /**
     * Paths never offered for commit; checked against both change items and affected paths.
     */
    private final Set excludedPaths;
    private final SelectionListener resultHandler;
    private final Depth3 depth;
    private final boolean descendIntoExternals;
    private final boolean smartMove;
    private final boolean canAddUnversioned;
    private final boolean canRemoveMissing;
    private final boolean collectRemovedParents;
    private final boolean collectEmptyParents;
    private final boolean ignoreExternals;
    private final ReaderFactory readerFactory;
    private final boolean skipChangelistEntries;
    private final SourceUrl nodeResolver;
    private final ActionContext2 errorReporter;
    private final Comparator comparator;

    /**
     * paths and excluded are copied into new collections, so later edits to the caller's
     * collections have no effect; excluded must not be null, since the HashSet copy constructor
     * rejects it.
     */
    public CommittablesSearch(@NotNull Collection paths, Collection excluded, boolean skipChangelistEntries,
                              @NotNull SelectionListener resultHandler, Depth3 depth, boolean descendIntoExternals,
                              boolean canAddUnversioned, boolean canRemoveMissing, boolean smartMove,
                              boolean collectRemovedParents, boolean collectEmptyParents, boolean ignoreExternals,
                              ReaderFactory readerFactory, SourceUrl nodeResolver,
                              Comparator comparator, ActionContext2 errorReporter) {
        // Null paths or resultHandler fail naming argument index 0 or 3.
        if (paths == null) {
            throwNotNullViolation(0);
        }
        if (resultHandler == null) {
            throwNotNullViolation(1);
        }
        this.sources = new ArrayList(paths);
        this.resultHandler = resultHandler;
        this.depth = depth;
        this.descendIntoExternals = descendIntoExternals;
        this.excludedPaths = new HashSet(excluded);
        this.canAddUnversioned = canAddUnversioned;
        this.canRemoveMissing = canRemoveMissing;
        this.smartMove = smartMove;
        this.collectRemovedParents = collectRemovedParents;
        this.collectEmptyParents = collectEmptyParents;
        this.ignoreExternals = ignoreExternals;
        this.readerFactory = readerFactory;
        this.skipChangelistEntries = skipChangelistEntries;
        this.comparator = comparator;
        this.nodeResolver = nodeResolver;
        this.errorReporter = errorReporter;
    }

    /**
     * Always returns null; the result reaches callers only through resultHandler.
     */
    @Override
    public TaskResult perform(SvnSession context, ErrorHandler monitor, CancelToken cancelToken) {
        log2.info("Searching for committables in " + this.sources + " (depth=" + this.depth + ";descendIntoExternals=" + this.descendIntoExternals + ";smartmove=" + this.smartMove + ";canAddUnversioned=" + this.canAddUnversioned + ";canRemoveMissing=" + this.canRemoveMissing + ";collectRemovedParents=" + this.collectRemovedParents + ";collectEmptyParents=" + this.collectEmptyParents + ";skipChangelistEntries=" + this.skipChangelistEntries + ")");
        CancellationException.checkCancelled(cancelToken, true);
        Set selected = null;
        boolean overlaps = false;
        try {
            RepoPath2 root = RepoPath2.findCommonAncestor(this.sources);
            ExternalsCollector collector = new ExternalsCollector(this.nodeResolver, root, this.comparator, context);
            // With smartMove set, unversioned and missing entries are collected even when adding
            // or removing them is not allowed, so move detection has candidates; e.g.
            // canAddUnversioned false with smartMove true still passes true.
            CommitPlan plan = CommitPlan.create(this.sources, this.nodeResolver, this.depth, this.descendIntoExternals,
                    this.canAddUnversioned || this.smartMove, this.canRemoveMissing || this.smartMove,
                    this.collectRemovedParents, this.collectEmptyParents, this.ignoreExternals,
                    this.canRemoveMissing, this.skipChangelistEntries, collector, context, monitor, cancelToken);
            ChangeSet changes = new ChangeSet(plan.getChanges());
            overlaps = plan.getOverlapsExternal();
            for (CommitItem2 item : (Iterable<CommitItem2>) changes) {
                if (this.excludedPaths.contains(item.getStatus().getRepoPath())) {
                    changes.removeIfSame(item);
                }
            }
            // Affected paths are copied into a new set before excluded ones are removed from it.
            Set affected = new HashSet(plan.getAffectedPaths());
            Iterator iterator = affected.iterator();
            while (iterator.hasNext()) {
                RepoPath2 path = (RepoPath2) iterator.next();
                if (this.excludedPaths.contains(path)) {
                    iterator.remove();
                }
            }
            Set suggestions;
            if (this.smartMove) {
                monitor.setText(Strings.localize("Detecting renamed files"));
                // Missing files are the move candidates and unversioned files the copy candidates;
                // without smartMove the suggestions stay empty.
                suggestions = new MoveDetector2(context, this.readerFactory).detectMoves(collectMoveCandidates(changes), collectCopyCandidates(changes), monitor, cancelToken);
                if (log2.isDebugEnabled()) {
                    log2.debug("SmartMove suggestions: " + suggestions);
                }
            } else {
                suggestions = new HashSet();
            }
            // Affected paths with no change item of their own; e.g. affected {a, b} with a change
            // at a leaves {b}.
            Set remainingAffected = new HashSet(affected);
            for (CommitItem2 item : (Iterable<CommitItem2>) changes) {
                remainingAffected.remove(item.getStatus().getRepoPath());
            }
            selected = new HashSet(collector.computeCommits(changes, suggestions, affected, remainingAffected, context));
            // Commit settings with an empty option set are removed, so the handler never receives
            // them.
            Iterator settingsIterator = selected.iterator();
            while (settingsIterator.hasNext()) {
                if (((CommitSettings) settingsIterator.next()).getOptions().isEmpty()) {
                    settingsIterator.remove();
                }
            }
        } catch (SubversionException ex) {
            // A cancelled authentication is not reported, but like any other SubversionException
            // it ends with a null selection.
            if (!(Throwables.rootCause(ex) instanceof AuthCancelledException)) {
                ErrorReporter.reportSvnError(ex, this.errorReporter, log2);
            }
            return null;
        } finally {
            // The handler is always notified, on the UI thread, even on cancellation or unchecked
            // exceptions; then selected is null.
            final Set result = selected;
            final boolean overlapping = overlaps;
            ApplicationContext.syncExec(() -> this.resultHandler.onSelectionChanged(result, overlapping), null);
        }
        return null;
    }

    /**
     * Only files with a MissingChange item; directories are skipped.
     */
    private static List collectMoveCandidates(ChangeSet changes) {
        List list = new ArrayList();
        for (CommitItem2 item : (Iterable<CommitItem2>) changes) {
            if (item instanceof MissingChange && item.getStatus().isFile()) {
                list.add(item.getStatus().getRepoPath());
            }
        }
        return list;
    }

    /**
     * Only files with an UnversionedChange item; unversioned directories are not offered.
     */
    private static List collectCopyCandidates(ChangeSet changes) {
        List list = new ArrayList();
        for (CommitItem2 item : (Iterable<CommitItem2>) changes) {
            if (item instanceof UnversionedChange && item.getStatus().isFile()) {
                list.add(item.getStatus().getRepoPath());
            }
        }
        return list;
    }

    /**
     * Code 1 names argument index 3 (resultHandler); any other code names index 0.
     */
    private static void throwNotNullViolation(int i) {
        Object[] args = new Object[1];
        switch (i) {
            case 1:
                args[0] = "3";
                break;
            default:
                args[0] = "0";
                break;
        }
        String message = String.format("Argument %s for @NotNull parameter must not be null", args);
        throw new IllegalArgumentException(message);
    }
}

