/*
 * Merges one repository source into a working copy over a list of revision ranges, or over all
 * unmerged revisions when the list is empty. A caller can first call dryRun, which resolves null
 * (HEAD) revisions to numbers, runs the merge without applying it, and returns an ApplyPlan
 * holding a new MergeOperation built on the resolved ranges; perform on that copy does the real
 * merge. Both paths end in the static doMerge, which converts the ranges to JavaHL RevisionRange
 * objects and calls the session's merge through a MergeNotifyFilter. A successful perform clears
 * the shared CompletionCallback.
 */
package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.subversion.javahl.types.DiffOptions;
import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.RevisionRange;
import org.jetbrains.annotations.NotNull;

public final class MergeOperation implements MergeHost {
    private static final Logger2 log = LoggerFactory.getLogger("talvatra.merge");
    private final RepoPath2 workingCopy;
    /**
     * sourceRevision, changeLimit, depthFilter, mergeEngine, mergeSettings and settingsListener
     * are only stored here and passed on to the copy that dryRun builds.
     */
    private final SourceUrl sourceRevision;
    private final PegRevision source;
    private final boolean recordOnly;
    private final boolean reversed;
    private final LogCacheStore2 changeLimit;
    private final SinkFactory mergeEngine;
    private final ResultListener mergeSettings;
    private final ActionContext2 settingsListener;
    private final CompletionCallback completionCallback;
    /**
     * Ranges as the user gave them, with the start inclusive; a null start or end stands for HEAD.
     */
    private final List<RevisionRangeSpan> ranges;
    private final Depth3 depth;
    private final boolean ignoreAncestry;
    private final DiffOptions diffOptions;
    private final boolean force;
    private final boolean allowMixedRevisions;
    private final DepthFilter depthFilter;

    /**
     * Static factory that forwards every argument to the private constructor.
     */
    public static MergeOperation create(RepoPath2 workingCopy, SourceUrl sourceRevision, PegRevision source, @NotNull List<RevisionRangeSpan> ranges, Depth3 depth, boolean ignoreAncestry, DiffOptions diffOptions, boolean recordOnly, boolean force, boolean reversed, boolean allowMixedRevisions, LogCacheStore2 changeLimit, DepthFilter depthFilter, SinkFactory mergeEngine, ResultListener mergeSettings, ActionContext2 settingsListener, @NotNull CompletionCallback completionCallback) {
        return new MergeOperation(workingCopy, sourceRevision, source, ranges, depth, ignoreAncestry, diffOptions, recordOnly, force, reversed, allowMixedRevisions, changeLimit, depthFilter, mergeEngine, mergeSettings, settingsListener, completionCallback);
    }

    private MergeOperation(RepoPath2 workingCopy, SourceUrl sourceRevision, PegRevision source, @NotNull List<RevisionRangeSpan> ranges, Depth3 depth, boolean ignoreAncestry, DiffOptions diffOptions, boolean recordOnly, boolean force, boolean reversed, boolean allowMixedRevisions, LogCacheStore2 changeLimit, DepthFilter depthFilter, SinkFactory mergeEngine, ResultListener mergeSettings, ActionContext2 settingsListener, @NotNull CompletionCallback completionCallback) {
        this.workingCopy = workingCopy;
        this.sourceRevision = sourceRevision;
        this.source = source;
        this.recordOnly = recordOnly;
        this.reversed = reversed;
        this.changeLimit = changeLimit;
        this.depthFilter = depthFilter;
        this.mergeEngine = mergeEngine;
        this.mergeSettings = mergeSettings;
        this.settingsListener = settingsListener;
        this.completionCallback = completionCallback;
        // The list is copied, so later changes to the caller's list do not alter this operation.
        this.ranges = new ArrayList<>(ranges);
        this.depth = depth;
        this.ignoreAncestry = ignoreAncestry;
        this.diffOptions = diffOptions;
        this.force = force;
        this.allowMixedRevisions = allowMixedRevisions;
    }

    @Override
    public PegRevision getLocation() {
        return this.source;
    }

    @Override
    public TaskResult perform(SvnSession session, ActionContext listener, ActionProgress progress, ErrorHandler handler, CancelToken credentialsProvider) {
        log.debug("Merging source=" + this.source.getUrl() + ", ranges=" + this.ranges);
        // Unlike dryRun, the ranges and source revision are passed as stored, so null entries
        // still mean HEAD at the moment the merge runs.
        doMerge(this.workingCopy, this.source, this.ranges, this.depth, this.ignoreAncestry, this.diffOptions, this.recordOnly, this.force, this.reversed, this.allowMixedRevisions, session, listener.startOperation(handler, credentialsProvider), false);
        listener.onMessage(this.workingCopy.getDisplayPath() + " successfully merged.");
        this.completionCallback.clear();
        return null;
    }

    @Override
    public ApplyPlan dryRun(SvnSession session, ActionContext listener, ErrorHandler handler, CancelToken credentialsProvider) {
        log.debug("Dry merging source=" + this.source.getUrl() + ", ranges=" + this.ranges);
        List<RevisionRangeSpan> concreteRevisionRanges = new ArrayList<>();
        // Resolving each end now fixes HEAD to a number; for example, a range 120..null becomes
        // 120..(latest revision). The operation built below then applies the same revisions the
        // dry run used, even if new commits arrive in between.
        for (RevisionRangeSpan range : this.ranges) {
            Long resolvedStart = MergeTwoSourcesOperation.resolveRevision(this.source.getUrl(), range.getStart(), session);
            Long resolvedEnd = MergeTwoSourcesOperation.resolveRevision(this.source.getUrl(), range.getEnd(), session);
            concreteRevisionRanges.add(new RevisionRangeSpan(resolvedStart, resolvedEnd));
        }
        NotifyListener notifyListener = listener.startOperation(handler, credentialsProvider);
        // The peg revision is resolved only for the dry run; the copy built below keeps the
        // original this.source.
        Long resolvedRevision = MergeTwoSourcesOperation.resolveRevision(this.source.getUrl(), this.source.getRevision(), session);
        doMerge(this.workingCopy, PegRevision.of(this.source.getUrl(), resolvedRevision), concreteRevisionRanges, this.depth, this.ignoreAncestry, this.diffOptions, this.recordOnly, this.force, this.reversed, this.allowMixedRevisions, session, notifyListener, true);
        MergeOperation finalMerge = new MergeOperation(this.workingCopy, this.sourceRevision, this.source, concreteRevisionRanges, this.depth, this.ignoreAncestry, this.diffOptions, this.recordOnly, this.force, this.reversed, this.allowMixedRevisions, this.changeLimit, this.depthFilter, this.mergeEngine, this.mergeSettings, this.settingsListener, this.completionCallback);
        return new ApplyPlan(finalMerge, Collections.emptyList(), null, null, false);
    }

    @Override
    public String getLabel() {
        StringBuilder operationDescription = new StringBuilder();
        operationDescription.append(RevisionFormatter.INSTANCE.formatLabel(this.source.getUrl()));
        operationDescription.append(" ");
        // An empty list is labelled as covering all revisions, matching doMerge, which passes no
        // ranges in that case.
        if (this.ranges.isEmpty()) {
            operationDescription.append(" (all revisions)");
        } else {
            boolean first = true;
            for (RevisionRangeSpan range : this.ranges) {
                if (!first) {
                    operationDescription.append(",");
                }
                // When end is exactly start + 1, only the start is shown. Ranges 5..6 and 8..12
                // give "r5,r8-r12", and a null end prints as "HEAD".
                if (range.getStart() != null && range.getEnd() != null && range.getStart().longValue() == range.getEnd().longValue() - 1) {
                    operationDescription.append(MergeTwoSourcesOperation.formatRevision(range.getStart()));
                } else {
                    operationDescription.append(MergeTwoSourcesOperation.formatRevision(range.getStart()));
                    operationDescription.append("-");
                    operationDescription.append(MergeTwoSourcesOperation.formatRevision(range.getEnd()));
                }
                first = false;
            }
        }
        return operationDescription.toString();
    }

    private static void doMerge(RepoPath2 workingCopy, PegRevision source, List<RevisionRangeSpan> ranges, Depth3 depth, boolean ignoreAncestry, DiffOptions options, boolean recordOnly, boolean force, boolean reversed, boolean allowMixedRevisions, SvnSession session, NotifyListener notifyListener, boolean dryRun) {
        // When ranges is null or empty, revRanges stays null and the merge call receives no
        // ranges.
        List<RevisionRange> revRanges = null;
        String rangesLabel = "(all revisions - not merged yet)";
        Path wcPath = workingCopy.toFilePath();
        if (ranges != null && !ranges.isEmpty()) {
            revRanges = new ArrayList<>();
            StringBuilder rangesBuilder = new StringBuilder();
            long minStart = Long.MAX_VALUE;
            long maxEnd = -1;
            for (RevisionRangeSpan range : ranges) {
                if (rangesBuilder.length() > 0) {
                    rangesBuilder.append(", ");
                }
                // The start revision of an SVN range is exclusive, hence the decrement.
                long start = range.getStart() != null ? range.getStart().longValue() > 0 ? range.getStart().longValue() - 1 : 0L : -1L;
                long end = range.getEnd() != null ? range.getEnd().longValue() : -1L;
                Revision startRev = range.getStart() != null ? new Revision.Number(start) : Revision.HEAD;
                Revision endRev = range.getEnd() != null ? new Revision.Number(end) : Revision.HEAD;
                // reversed swaps the ends, so the same 5..7 range becomes Number(7) to Number(4).
                Revision left = reversed ? endRev : startRev;
                Revision right = reversed ? startRev : endRev;
                revRanges.add(new RevisionRange(left, right));
                // rangesBuilder only feeds the debug log below.
                rangesBuilder.append(left);
                rangesBuilder.append("-");
                rangesBuilder.append(right);
                minStart = Math.min(minStart, Math.min(start, end));
                maxEnd = Math.max(maxEnd, Math.max(start, end));
            }
            rangesLabel = rangesBuilder.toString();
        }
        if (log.isDebugEnabled()) {
            log.debug("Merge from " + source + " ranges " + rangesLabel + " to " + wcPath + " (depth=" + depth + ",ignoreAncestry=" + ignoreAncestry + ",recordOnly=" + recordOnly + ",force=" + force + ",dryRun=" + dryRun + ";reversed=" + reversed + ")");
        }
        // The source's peg revision follows the same rule: null means HEAD.
        Revision revision = source.getRevision() != null ? new Revision.Number(source.getRevision().longValue()) : Revision.HEAD;
        // Depth3.DEFAULT maps to null, so no explicit depth is passed to the merge.
        Depth3 svnDepth = depth == Depth3.DEFAULT ? null : depth;
        // The notify listener is wrapped in MergeNotifyFilter for this session. With dryRun true,
        // the same call reports the merge without changing the working copy.
        session.createSession(new MergeNotifyFilter(notifyListener)).merge(source.getUrl(), revision, revRanges, workingCopy, force, svnDepth, ignoreAncestry, dryRun, recordOnly, allowMixedRevisions, options);
    }
}
