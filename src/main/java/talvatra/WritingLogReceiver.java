/*
 * Collects top-level log revisions as they are received and later writes them into the cache index
 * in batches. While receiving, onEntry adds each top-level entry to the CacheWriter and the
 * MergeInfoLoader2. writeRange then walks the collected range in revision order, queues each
 * revision with its merge info in pending, and flushes every 100 to the index writer. While
 * flushing, it also records in the control file whether revision dates ever go backwards.
 */
package talvatra;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A ChillOutLogReceiver that populates the cache by writing log data into it.
 */
class WritingLogReceiver extends ChillOutLogReceiver {

    private final CacheWriter revisionSource;
    private final MergeInfoLoader2 revisionWriter;
    private final LogCacheStore revisionDates;
    private final CacheControlFile ctrl;
    private final SubProgressReporter subProgressListener;
    /**
     * Revision and merge-info pairs queued but not yet written; each flush empties it.
     */
    private final List pending;
    /**
     * Number of revisions written by flushes; it stays 0 until the first flush.
     */
    private int writtenCount;
    /**
     * Latest revision date seen for the ordering check. A value of 0 means not yet known, which
     * makes addRevision look it up from the index.
     */
    private long lastDate = 0;
    private LogRevision lastWritten;
    

    public WritingLogReceiver(final CacheWriter revisionSource,
                              final ProgressReporter progressListener,
                              final long startRevision,
                              final long headRevision,
                              final MergeInfoLoader2 revisionWriter,
                              final LogCacheStore revisionDates,
                              final CacheControlFile ctrl,
                              final LogCacheContext ctx) {
        // The receiving phase reports through a reporter built over 0 to 0.8 of the given
        // listener, and writeRange through one built over 0.8 to 1; with no listener, both stay
        // null.
        super(progressListener != null ? new SubProgressReporter(progressListener, 0, 0.8) : null,
              startRevision,
              headRevision,
              TransferPhase.WRITING,
              ctx.createLogger("writing.handle"));
        this.revisionSource = revisionSource;
        this.revisionWriter = revisionWriter;
        this.revisionDates = revisionDates;
        this.ctrl = ctrl;
        this.subProgressListener = progressListener != null ? new SubProgressReporter(progressListener, 0.8, 1) : null;
        this.pending = new ArrayList();
    }

    @Override
    protected void onEntry(final LogRevision e, final int nestingDepth) {
        try {
            if (nestingDepth > 0) {
                return; // don't store nested data.
            }
            revisionSource.add(e);
            revisionWriter.addRevision(e);
        } catch (final IOException ex) {
            throw new CacheException(ex.getMessage(), ex);
        }
    }

    @Override
    protected void onEntryEnd(final int nestingDepth) {
        // ignore
    }

    /**
     * Writes the revisions of the revision source into the cache, flushing them in batches of 100.
     */
    public void writeRange() throws IOException {
        if (revisionSource.isEmpty()) {
            return;
        }

        // If the source holds revisions 50 to 300 and the cache head is 120, writing starts at
        // 121, so revisions already in the cache are skipped.
        final long s = revisionSource.getStartRevision();
        if (s < 0) {
            throw new CacheException2(s + " " + revisionSource.getEndRevision());
        }

        // never start at or below the cache's current head revision
        final long startRevision = Math.max(s, revisionDates.getHeadRevision() + 1);

        final LogCacheWriter index = revisionDates.createWriter();

        final long endRevision = revisionSource.getEndRevision();
        for (long rev = startRevision; rev <= endRevision; rev++) {
            // Progress across the range being written: with start 121 and end 300, revision 210
            // reports 89/179, about 0.5.
            final double progress = (rev - startRevision) / (double) (endRevision - startRevision);
            if (subProgressListener != null) {
                subProgressListener.report(rev, progress, TransferPhase.WRITING);
            }
            final LogRevision parsed = revisionSource.getRevision(rev);
            // Revisions absent from the source are skipped but still advance the loop and the
            // progress.
            if (parsed != null) {
                addRevision(parsed, revisionSource.getMergeInfo(rev));
            }
            // A batch is flushed once it reaches 100 entries; rev is passed so the source learns
            // how far writing has got.
            if (pending.size() >= 100) {
                flush(index, rev);
            }
        }
        // Writes the last partial batch; if nothing is pending, flush returns without marking
        // anything written.
        flush(index, endRevision);
    }

    private void addRevision(final LogRevision entry, final MergeInfoResult mergeinfo) throws IOException {
        Preconditions.checkNotNull(entry);

        // Because writtenCount grows only in flush, every revision added before the first flush
        // sets the flag again and rewrites the control file each time.
        if (writtenCount == 0) {
            ctrl.setHasBeenIndexed(true); // mark that something has been written
        }

        // process date
        if (lastDate == 0) {
            // Looked up lazily from the index. If the lookup yields 0, the value stays 0 and is
            // looked up again on the next call.
            lastDate = findLastRevisionDate(revisionDates);
        }

        if (lastWritten != null) {
            // Revisions must arrive strictly increasing across every writeRange call on this
            // receiver, because lastWritten is never reset.
            Preconditions.check(lastWritten.getRevision() < entry.getRevision(),
                        "Expected increasing revisions.");
        }
        lastWritten = entry;
        pending.add(new StatusPair(entry, mergeinfo));
    }

    private void flush(final LogCacheWriter index, final long last) throws IOException {
        if (pending.isEmpty()) return;

        for (final Iterator i = pending.iterator(); i.hasNext(); ) {
            final StatusPair pair = (StatusPair) i.next();
            // The check runs only while the control flag is unset; once it is true or false, dates
            // are no longer compared. Example: with lastDate 1000 and pending dates 1200 then
            // 1100, the first raises lastDate to 1200 and the second sets the flag to true.
            final Boolean hasNonMonotonicRevisionDates = ctrl.getHasNonMonotonicRevisionDates();
            if (hasNonMonotonicRevisionDates == null && pair.getInfo().getDate() != null) {
                final long date = pair.getInfo().getDate().getTime();
                if (date < lastDate) {
                    ctrl.setHasNonMonotonicRevisionDates(true);
                } else {
                    lastDate = date;
                }
            }
        }

        index.writeRevisions(pending);
        writtenCount += pending.size();
        pending.clear();

        // Tells the source that revisions up to last are written. This runs only after
        // writeRevisions returns, so an exception there leaves them unmarked.
        revisionSource.markWritten(last);
    }

    private static long findLastRevisionDate(final LogCacheStore index) throws IOException {
        // Scans downward from the head revision for the first revision whose getRevisionOffset
        // value is not -1 and returns that value, or 0 if none has one.
        for (long revision = index.getHeadRevision(); revision >= 0; revision--) {
            final long date = index.getRevisionOffset(revision);
            if (date != -1) {
                return date;
            }
        }
        return 0;
    }
}
