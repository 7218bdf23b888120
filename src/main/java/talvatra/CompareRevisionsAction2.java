/*
 * Decides whether the selected log entries can be compared and starts the matching comparison. In
 * a repository log, one selected entry with a non-empty filtered list queues a report of that
 * revision's changes. Otherwise one file is compared with its copy source or previous revision.
 * Two files are compared with each other, or in a repository log the user picks between that and
 * comparing each with its own previous version. Three or more are grouped under their common
 * ancestor URL into one checkout comparison. canRun repeats the isEnabled checks, so execute only
 * runs in the states those checks allow.
 */
package talvatra;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CompareRevisionsAction2 extends BaseTask<RevisionSelection> {
    private final DepthFilter commandFactory;
    private final CompareEnvironment diffFactory;
    private final ActionContext2 cache;
    private final ResultSink operationQueue;
    private final CompareContext tempStore;

    @NotNull
    public static BaseTask create(@NotNull RevisionSelection context, DepthFilter commandFactory, CompareEnvironment diffFactory, CompareContext tempStore, ResultSink operationQueue, ActionContext2 cache) {
        return new CompareRevisionsAction2(context, commandFactory, diffFactory, tempStore, operationQueue, cache);
    }

    @Nullable
    private static PathRevision toRevisionTarget(@NotNull RevisionRangeProvider entry) {
        CopySourceResolver cp = new CopySourceResolver(entry.getLogEntry());

        SvnUrl url = cp.getSourceUrl(entry.getRevisionRange());
        if (url == null)
            return null;

        long revision = cp.getSourceRevision(entry.getRevisionRange());

        return new PathRevision(url, revision);
    }

    private CompareRevisionsAction2(@NotNull RevisionSelection context, DepthFilter commandFactory, CompareEnvironment diffFactory, CompareContext tempStore,
                                    @NotNull ResultSink operationQueue, ActionContext2 cache) {
        super(context);

        this.commandFactory = commandFactory;
        this.diffFactory = diffFactory;
        this.tempStore = tempStore;
        this.operationQueue = operationQueue;
        this.cache = cache;
        updateState();
    }

    @Override
    protected boolean isEnabled(@NotNull RevisionSelection context) {
        if (context.isEmpty())
            return false;

        // Mirrors the first branch of execute: a lone entry with a non-empty filtered list is
        // enabled only when its revision is above 0.
        if (context.getContext().getLogType().isRepositoryLog()) {
            List<RevisionRangeProvider> entries = context.getEntries(false);
            List<RevisionRangeProvider> filteredEntries = context.getFilteredEntries(false, true,
                    false);
            boolean hasFile = filteredEntries.size() > 0;

            if (entries.size() == 1 && hasFile)
                return entries.get(0).getLogEntry().getRevision() > 0;
        }

        List<RevisionRangeProvider> entries = context.getFilteredEntries(true, true, false);
        // Any entry at revision 0 or below disables the action, because each comparison needs a
        // real revision on its right side.
        for (RevisionRangeProvider entry : entries) {
            if (entry.getLogEntry().getRevision() <= 0)
                return false;
        }

        int selectionSize = entries.size();

        // Zero entries disable the action and exactly one enables it.
        if (selectionSize < 2)
            return selectionSize == 1;

        LogSession2 session = context.getContext();
        // Three or more are allowed only in a repository log, which compareMany asserts as a
        // precondition.
        if (selectionSize > 2 && !session.getLogType().isRepositoryLog())
            return false;

        List<RevisionRangeProvider> filteredFiles = context.getFilteredEntries(true, false, false);

        // For two or more, the list built with the second flag cleared must equal the list built
        // with it set.
        return filteredFiles.equals(entries);
    }

    @Override
    protected boolean canRun(@NotNull RevisionSelection context) {
        return isEnabled(context);
    }

    @Override
    protected void execute(@NotNull RevisionSelection context) {
        LogSession2 session = context.getContext();

        boolean allowView = session.getLogType().isRepositoryLog();
        // This single-entry case takes precedence over the file-count branches below.
        if (allowView) {
            List<RevisionRangeProvider> entries = context.getEntries(false);
            List<RevisionRangeProvider> filteredEntries = context.getFilteredEntries(false, true,
                    false);
            boolean hasFile = filteredEntries.size() > 0;

            if (entries.size() == 1 && hasFile) {
                RevisionRangeProvider entry = entries.get(0);

                SvnUrl url = entry.getRevisionRange();
                FrameFactory frameFactory = session.getFetcher();
                StatusTask command = RevisionChangeReport.create(
                        new PathRevision(url, entry.getLogEntry().getRevision()), false, context.createSvnEnvironment(),
                        diffFactory, cache, commandFactory, frameFactory, session.getExecutor());
                operationQueue.submit(command);
                return;
            }
        }

        List<RevisionRangeProvider> selectedFiles = context.getFilteredEntries(true, true, false);

        // The branches above and below return for one and for three or more entries, so only a
        // count of two should reach the precondition.
        if (selectedFiles.size() >= 3) {
            compareMany(selectedFiles, context);
            return;
        }

        if (selectedFiles.size() == 1) {
            RevisionPair pair = toRangeDiff(selectedFiles.get(0));
            runComparison(context, session, pair);
            return;
        }

        Preconditions.check(selectedFiles.size() == 2);

        // Outside a repository log, two files are always compared with each other without asking.
        if (!allowView) {
            compareTwo(selectedFiles, context, session);
            return;
        }

        ChoiceDialog dialog = new ChoiceDialog(null,
                LogCommandTexts.getCompareRevisionsTitle(),
                "Do you want to compare selected files against each other?",
                "You have selected two files, you may compare them against each other or against their " +
                        "respective previous versions.", "Each Other", "Previous Versions", true,
                false, cache);

        // The handler receives this action and the selection; the dialog's answer is acted on
        // there.
        dialog.open(new CompareChoiceHandler(this,
                selectedFiles, context, session));
    }

    /**
     * Puts the lower revision on the left, so selecting revisions 120 then 95 compares 95 against
     * 120. When the revisions are equal, the selection order is kept.
     */
    void compareTwo(List<RevisionRangeProvider> selectedFiles, RevisionSelection context, LogSession2 session) {
        RevisionRangeProvider entry1;
        RevisionRangeProvider entry2;
        if (selectedFiles.get(0).getLogEntry().getRevision() <=
                selectedFiles.get(1).getLogEntry().getRevision()) {
            entry1 = selectedFiles.get(0);
            entry2 = selectedFiles.get(1);
        } else {
            entry1 = selectedFiles.get(1);
            entry2 = selectedFiles.get(0);
        }

        PathRevision rev1 = new PathRevision(entry1.getRevisionRange(), entry1.getLogEntry().getRevision());
        PathRevision rev2 = new PathRevision(entry2.getRevisionRange(), entry2.getLogEntry().getRevision());
        RevisionPair diff = new RevisionPair(rev1, rev2);
        runComparison(context, session, diff);
    }

    private void runComparison(RevisionSelection context, LogSession2 session, @NotNull RevisionPair rangeDiff) {
        RevisionCompareCommand.start(rangeDiff, operationQueue, context.createSvnEnvironment(), cache, tempStore,
                session.getRepositoryLocation(), session.getFetcher(), session.getLocation(), session.getExecutor());
    }

    /**
     * Builds one pair per distinct URL and narrows commonPath to the common ancestor of all URLs
     * seen so far.
     */
    final void compareMany(List<RevisionRangeProvider> selectedFiles, @NotNull RevisionSelection context) {
        LogSession2 session = context.getContext();

        Preconditions.check(session.getLogType().isRepositoryLog());

        SvnUrl commonPath = null;
        Set<RevisionPair> paths = new HashSet<>();
        Set<SvnUrl> processedUrls = new HashSet<>();
        for (RevisionRangeProvider entry : selectedFiles) {
            SvnUrl url = entry.getRevisionRange();
            // Only the first entry for each URL counts; later entries with the same URL are
            // skipped even at another revision.
            if (!processedUrls.add(url))
                continue;

            if (commonPath == null) {
                commonPath = url;
            } else {
                commonPath = SvnUrl.commonAncestorOf(commonPath, url);
                // Every URL must share an ancestor with the rest, or the precondition fails.
                Preconditions.checkNotNull(commonPath);
            }

            RevisionPair diff = toRangeDiff(entry);
            paths.add(diff);
        }

        // A single pair, for example when all entries share one URL, falls back to the plain
        // two-sided comparison.
        if (paths.size() == 1) {

            runComparison(context, session, paths.iterator().next());

            return;
        }

        StatusTask command = CheckoutCompare.create(commonPath, paths, context.createSvnEnvironment(),
                diffFactory, cache, commandFactory, context.getContext().getFetcher(), session.getExecutor());
        operationQueue.submit(command);
    }

    // Compares against the copy source if there is one, else against the previous revision.
    private static RevisionPair toRangeDiff(RevisionRangeProvider entry) {
        // A copy source must have a revision of 0 or more. Without one, the entry's revision must
        // be at least 1, since the left side is one revision earlier.
        PathRevision mappedLeft = toRevisionTarget(entry);

        if (mappedLeft != null) {
            Preconditions.check(mappedLeft.getRevision() >= 0);
        } else {
            Preconditions.check(entry.getLogEntry().getRevision() >= 1);
        }

        // Example: an entry at revision 57 with no copy source gives the left side as the same URL
        // at 56 and the right side at 57.
        PathRevision left = mappedLeft != null ? new PathRevision(mappedLeft.getPath(),
                mappedLeft.getRevision()) :
                new PathRevision(entry.getRevisionRange(), entry.getLogEntry().getRevision() -
                        1);
        PathRevision right = new PathRevision(entry.getRevisionRange(), entry.getLogEntry().getRevision());

        return new RevisionPair(left, right);
    }
}
