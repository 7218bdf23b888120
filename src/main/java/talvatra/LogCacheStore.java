/*
 * Reads and maintains an on-disk log cache made of an index file of 24-byte records, one per
 * revision at offset revision*24, plus data and mergeinfo storage files that the records point
 * into. Each record holds three longs: a time (zero marks an empty slot), an offset into the data
 * storage and an offset into the mergeinfo storage (-1 when there is none). Methods that open or
 * change the files synchronize on one static lock, which createWriter and migrateTo also hand to
 * LogCacheWriter. Most index opens go through openIndex, which first crops a partially written
 * trailing record.
 */
package talvatra;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.util.io.PathNames;
import org.apache.subversion.javahl.types.Mergeinfo;
import org.jetbrains.annotations.Nullable;

public final class LogCacheStore {
    /**
     * Static, so every LogCacheStore in the process and every writer created from one share this
     * monitor; nested synchronized blocks on it, as when findRevisionBefore calls getHeadRevision,
     * are reentrant.
     */
    private static final Object lock = new Object();

    private final Path indexPath;
    private final DataStorage dataStorage;
    private final MergeinfoStorage mergeinfoStorage;
    private final Path cacheDir;
    private final LogCacheContext contextFactory;
    private final Logger2 log;

    public LogCacheStore(Path cacheDir, LogCacheContext contextFactory) {
        this.cacheDir = cacheDir;
        this.contextFactory = contextFactory;
        log = contextFactory.createLogger("reading");

        // All three files live side by side in cacheDir under fixed names; migrateTo builds the
        // same names in its target directory.
        indexPath = cacheDir.resolve("entries.index");
        dataStorage = new DataStorage(cacheDir.resolve("entries.data"));
        mergeinfoStorage = new MergeinfoStorage(cacheDir.resolve("entries.mergeinfo"));
    }

    /**
     * Checks the index directly without openIndex, so a partial trailing record is not cropped
     * here; a 30-byte index counts as one record and returns true, a 20-byte one returns false.
     */
    public boolean hasRevisions() throws IOException {
        synchronized (lock) {
            if (!Files.isRegularFile(indexPath)) {
                return false;
            }

            LogCacheFile file = new LogCacheFile(indexPath, false, true);
            try {
                return file.length() / 24 >= 1;
            } finally {
                file.close();
            }
        }
    }

    /**
     * Returns the highest revision recorded in the index, or -1 if there is no index.
     */
    public long getHeadRevision() throws IOException {
        synchronized (lock) {
            LogCacheFile file = openIndex(true);
            if (file == null)
                return -1;

            try {
                // Record count minus one: a 72-byte index holds records 0 to 2, so the head is 2,
                // and an empty index yields -1.
                return (file.length() / 24) - 1;
            } finally {
                file.close();
            }
        }
    }

    public LogCacheWriter createWriter() {
        return LogCacheWriter.create(indexPath, dataStorage, mergeinfoStorage, contextFactory, lock);
    }

    /**
     * Feeds the cached revisions (inclusively) between <code>revisionBegin</code>
     * and <code>revisionEnd</code> to the sink.
     * If a revision does not exist it is skipped.
     */
    public void readLog(
        long revisionBegin, long revisionEnd, String reposAbsPath, String[] paths,
        RevisionSink sink, boolean includeChangedPaths, boolean includeMergeinfo,
        boolean strictNodeHistory, long limit,
        ProgressReporter progress) throws IOException {
        // Set inside the lock from the clamped range and read after it; true means ascending order
        // was requested.
        final boolean forward;

        synchronized (lock) {
            LogCacheFile file = openIndex(true);
            if (file == null)
                return;

            // The index is opened only to learn that it exists and its head revision, and to let
            // openIndex check the layout; the actual reads reopen it per chunk.
            long head;
            try {
                head = file.length() / 24 - 1;
            } finally {
                file.close();
            }

            // Nothing cached in range: for begin 40, end 35 and head 30 the method returns here;
            // for begin 50, end 10 and head 30 the range is clamped to 30 down to 10.
            if (Math.min(revisionBegin, revisionEnd) > head)
                return;
            revisionBegin = Math.min(revisionBegin, head);
            revisionEnd = Math.min(revisionEnd, head);

            // Equal bounds count as backward, so a single-revision request takes the one-pass
            // path.
            forward = (revisionBegin < revisionEnd);
        }

        final LogFilterSink filter = LogFilterSink.create(sink, includeMergeinfo);
        RevisionCollector collector = new RevisionCollector();

        ReplaySink replay;

        RevisionSink inner;
        // The first pass always reads from the higher to the lower revision. Backward requests go
        // straight to the filter sink; forward requests only collect the revision numbers that
        // pass LogFilter, to be replayed in ascending order afterwards.
        if (forward) {
            inner = collector;
        } else {
            inner = filter;
        }

        long initialRevision = Math.min(revisionBegin, revisionEnd);
        LogFilter filter2 = LogFilter.create(
                reposAbsPath, paths, includeChangedPaths, strictNodeHistory,
                limit, initialRevision, inner);

        ProgressReporter subProg = progress;

        // In forward mode the two passes each report half of the progress range: 0 to 0.5 here,
        // 0.5 to 1 for the spooling pass.
        if (forward && progress != null) {
            subProg = new SubProgressReporter(progress, 0, 0.5);
        }

        // null is passed as the mergeinfo storage, so readRevisions leaves the mergeinfo of every
        // RevisionData null in both passes.
        replayRevisions(indexPath, dataStorage, null, Math.max(revisionBegin, revisionEnd), Math.min(revisionBegin, revisionEnd), filter2, subProg, log, TransferPhase.READING);

        if (!forward) {
            return;
        }

        // ReplaySink gets the descending list built by RevisionCollector together with the filter
        // sink; the second pass rereads the cache from revisionBegin up to revisionEnd.
        replay = new ReplaySink(filter, collector.getRevisions());

        subProg = progress;

        if (progress != null) {
            subProg = new SubProgressReporter(progress, 0.5, 1);
        }

        replayRevisions(indexPath, dataStorage, null, revisionBegin, revisionEnd, replay, subProg, log, TransferPhase.SPOOLING);
    }

    /**
     * Scans from the head down, skipping records whose time is zero (empty slot) or negative (no
     * date). On the first dated record not newer than time it returns lastKnownGood - 1, one below
     * the last newer dated revision passed, or the head if none was passed. Example: rev 10 at
     * 500, rev 9 empty, rev 8 at 300, time 400: rev 10 sets lastKnownGood to 10, rev 9 is skipped,
     * rev 8 returns 9. If every dated revision is newer, 0 is returned.
     */
    public long findRevisionBefore(long time) throws IOException {
        synchronized (lock) {
            LogCacheFile file = openIndex(true);
            if (file == null)
                return -1;

            try {
                long lastRevision = getHeadRevision();
                long lastKnownGood = lastRevision + 1;

                long myRevision;
                for (myRevision = lastRevision; myRevision >= 0; myRevision--) {
                    // Positions at the start of the record, so readLong returns its stored time.
                    file.setPosition(myRevision * 24);
                    long revTime = file.readLong();
                    if (revTime <= 0) {
                        continue;
                    }

                    if (revTime <= time) {
                        return lastKnownGood - 1;
                    }

                    lastKnownGood = myRevision;
                }

                return 0;
            } finally {
                file.close();
            }
        }
    }

    /**
     * Returns the first long of the record, which writeRevision fills with the time in
     * milliseconds (-1 without a date, 0 for a padded slot). The bound check rejects any record
     * not fully inside the index: with a 72-byte index, revision 2 passes (48 > 48 is false) and
     * revision 3 returns -1.
     */
    public long getRevisionOffset(long revision) throws IOException {
        synchronized (lock) {
            LogCacheFile file = openIndex(true);
            if (file == null)
                return -1;
            try {
                if (revision * 24 > file.length() - 24)
                    return -1;

                file.setPosition(revision * 24);
                return file.readLong();
            } finally {
                file.close();
            }
        }
    }

    /**
     * revision acts as a record count: records below it are kept, later ones dropped, and trailing
     * empty slots are dropped as well. Example: revision 5 with slots 3 and 4 empty keeps records
     * 0 to 2, cuts the index to 72 bytes and returns 3. The data and mergeinfo files are cut just
     * after the entries of the last kept record.
     */
    public long cropToRevision(long revision) throws IOException {
        synchronized (lock) {
            Preconditions.checkArgument(revision >= 0, "");

            // A count past the number of whole records leaves everything untouched; verifyLayout
            // passes the count of whole records, so its call always gets past this check.
            if (revision > PathNames.getFileSize(indexPath) / 24)
                return revision;

            // Opened without layout verification; passing true would make verifyLayout call back
            // into this method.
            LogCacheFile file = openReadOnlyIndex(false);
            if (file == null)
                return revision;

            try {
                dataStorage.open(true, true);
                try {
                    mergeinfoStorage.open(true, true);

                    try {
                        // Steps back over records whose time is zero, the zero-filled padding
                        // written for missing revisions.
                        while (revision > 0) {
                            file.setPosition((revision - 1) * 24);
                            long offset = file.readLong();

                            if (offset != 0) {
                                break;
                            }
                            revision--;
                        }

                        // No non-empty record remains, so all three files are emptied.
                        if (revision == 0) {
                            dataStorage.truncate(0);
                            mergeinfoStorage.truncate(0);

                            file.truncate(0);

                            return revision;
                        }

                        {
                            // The loop's last readLong left the position after the time of record
                            // revision-1, so this read and the next take that record's data and
                            // mergeinfo offsets.
                            long offset = file.readLong();

                            // Cuts the data file one byte past the end of that record's entry, as
                            // reported by endOffset.
                            dataStorage.truncate(dataStorage.endOffset(offset) + 1);
                        }
                        {
                            long offset = file.readLong();

                            // -1 marks a record without mergeinfo, in which case the mergeinfo
                            // file is left as it is.
                            if (offset >= 0)
                                mergeinfoStorage.truncate(mergeinfoStorage.endOffset(offset) + 1);
                        }

                        file.truncate(revision * 24);
                        return revision;
                    } finally {
                        mergeinfoStorage.close();
                    }
                } finally {
                    dataStorage.close();
                }
            } finally {
                file.close();
            }
        }
    }

    /**
     * Clears both storages first; a missing index is not an error, but an index that cannot be
     * deleted raises IOException.
     */
    public void deleteFiles() throws IOException {
        synchronized (lock) {
            dataStorage.clear();
            mergeinfoStorage.clear();

            if (!Files.exists(indexPath))
                return;

            if (!PathNames.delete(indexPath))
                throw new IOException("Could not delete file '" + PathNames.toPathString(indexPath) + "'.");
        }
    }

    /**
     * Checks that the last record's data entry, and its mergeinfo entry if any, can be read.
     * Returns true for no index, no records, or a successful read with the index size unchanged;
     * false when openIndex cropped a partial record or a read failed.
     */
    public boolean repairStorage() throws IOException {
        synchronized (lock) {
            // Taken before openIndex, whose layout check may crop the index; a differing size at
            // the end means a crop happened.
            long record0Pos = PathNames.getFileSize(indexPath);

            LogCacheFile file = openIndex(true);
            if (file == null) {
                return true;
            }

            long last = file.length() / 24 - 1;
            if (last < 0) {
                file.close();
                return true;
            }

            try {
                try {
                    // Reading the time advances the position to the data offset, and the mergeinfo
                    // offset follows it.
                    file.setPosition(last * 24);
                    long time = file.readLong();

                    dataStorage.open(false, true);
                    try {
                        long offset = file.readLong();

                        dataStorage.read(offset);
                    } finally {
                        dataStorage.close();
                    }

                    long mergeinfoOffset = file.readLong();

                    if (mergeinfoOffset >= 0) {
                        mergeinfoStorage.open(false, true);
                        try {
                            mergeinfoStorage.read(mergeinfoOffset);
                        } finally {
                            mergeinfoStorage.close();
                        }
                    }
                } finally {
                    file.close();
                }

                return record0Pos == PathNames.getFileSize(indexPath);
            } catch (IOException e) {
                log.warn("Detected problem in storage files; cropping to " + last);

                try {
                    // cropToRevision(last) keeps records 0 to last-1, dropping the unreadable last
                    // record; if that crop fails too, every file is emptied.
                    cropToRevision(last);
                } catch (IOException ee) {
                    log.warn("Problem doing the crop, cropping to 0.");

                    cropToRevision(0);
                }

                return false;
            }
        }
    }

    /**
     * Copies each non-empty revision into a new cache in cacheDir, rebasing paths with rebaser,
     * replacing author and message with placeholders, and writing through a LogCacheWriter in
     * batches of 100. Skipped empty slots reappear as zero records in the target, since the writer
     * pads up to each revision's slot. The target index must not already hold a non-empty record
     * at a copied revision, or writeRevision throws.
     */
    public void migrateTo(Path cacheDir, PathRebaser rebaser, ProgressReporter progress, TransferPhase phase) throws IOException {
        synchronized (lock) {
            Preconditions.checkNotNull(cacheDir);

            if (Files.exists(cacheDir) && !Files.isDirectory(cacheDir))
                throw new IOException("'" + cacheDir + "' is no directory.");

            if (!Files.exists(cacheDir) && !PathNames.createDirectories(cacheDir))
                throw new IOException("Could not create directory '" + cacheDir + "'.");

            LogCacheFile file = openIndex(true);
            if (file == null)
                return;

            LogCacheWriter writer = LogCacheWriter.create(
                    cacheDir.resolve("entries.index"),
                    new DataStorage(cacheDir.resolve("entries.data")),
                    new MergeinfoStorage(cacheDir.resolve("entries.mergeinfo")),
                    contextFactory, lock);

            try {

                dataStorage.open(false, true);

                try {
                    mergeinfoStorage.open(false, true);

                    try {
                        List<StatusPair> revisions = new ArrayList<StatusPair>();

                        final long head = getHeadRevision();

                        for (long revision = 0; revision <= head; revision++) {
                            file.setPosition(revision * 24);

                            long time = file.readLong();
                            // Zero marks a padding slot; a revision stored without a date has time
                            // -1 and is still copied.
                            if (time == 0) {
                                continue;
                            }

                            long offset = file.readLong();
                            long offset2 = file.readLong();

                            LogRevision rev = dataStorage.read(offset);
                            rev = rebaseRevision(rev, rebaser);

                            MergeInfoResult props = null;

                            if (offset2 != -1) {
                                props = mergeinfoStorage.read(offset2);
                                props = rebaseMergeinfo(props, rebaser);
                            }
                            revisions.add(new StatusPair(rev, props));

                            // Flushing every 100 revisions bounds how many are held in memory; the
                            // call after the loop writes the remainder, which may be an empty
                            // list.
                            if (revisions.size() == 100) {
                                writer.writeRevisions(revisions);
                                revisions.clear();
                            }

                            if (progress != null) {
                                progress.report(revision, ((double) revision) / head, phase);
                            }
                        }

                        writer.writeRevisions(revisions);
                    } finally {
                        mergeinfoStorage.close();
                    }
                } finally {
                    dataStorage.close();
                }
            } finally {
                file.close();
            }
        }
    }

    /**
     * A size that is not a multiple of 24 means a partially written record, which is cut off by
     * cropping to the count of whole records: a 50-byte index is cropped to at most 2 records (48
     * bytes). Returns false after cropping, true otherwise.
     */
    private boolean verifyLayout() throws IOException {
        long curSize = PathNames.getFileSize(indexPath);
        long recordCount = curSize / 24;

        if (curSize % 24 != 0) {
            log.warn("Inconsistent log storage at " + cacheDir + ";going to crop latest bad revision.");
            cropToRevision(recordCount);
            return false;
        }

        return true;
    }

    /**
     * Returns null when there is no index file, which callers treat as an empty cache; otherwise
     * the layout check runs first and may crop the index before it is opened.
     */
    @Nullable
    private LogCacheFile openIndex(boolean write) throws IOException {
        if (!Files.isRegularFile(indexPath))
            return null;

        verifyLayout();
        return new LogCacheFile(indexPath, false, write);
    }

    /**
     * Like openIndex, but the layout check is optional and the constructor flags are fixed;
     * cropToRevision calls it with verification off.
     */
    @Nullable
    private LogCacheFile openReadOnlyIndex(boolean verifyLayout) throws IOException {
        if (!Files.isRegularFile(indexPath))
            return null;

        if (verifyLayout)
            verifyLayout();

        return new LogCacheFile(indexPath, true, true);
    }

    /**
     * Walks from revisionBegin to revisionEnd in either direction, reading at most 1000 revisions
     * per readRevisions call and passing each to sink. The lock is taken per chunk inside
     * readRevisions, so other lock holders can run between chunks. Returns the revision at which
     * sink asked to stop, otherwise revisionEnd.
     */
    private static long replayRevisions(
        Path indexPath,
        DataStorage dataStorage,
        MergeinfoStorage mergeinfoStorage,
        long revisionBegin, long revisionEnd,
        ReplayCallback sink, ProgressReporter progress,
        Logger2 log2, TransferPhase phase) throws IOException {

        if (log2 != null && log2.isDebugEnabled())
            log2.debug("Reading revisions from " + revisionBegin + " to " + revisionEnd);

        // Try to limit heap consumption to something reasonable by reading the
        // revisions from the cache in chunks
        long chunkStart = revisionBegin;
        boolean asc = (revisionBegin < revisionEnd);

        final int MAX_CHUNK_SIZE = 1000;

        // Example, descending from 2500 to 0: chunks 2500..1501, 1500..501 and 500..0, with
        // chunkEnd clamped so the last chunk stops at revisionEnd. Equal bounds take the
        // descending branch and give one single-revision chunk.
        for (; asc ? (chunkStart <= revisionEnd) : (chunkStart >= revisionEnd); chunkStart = asc ? (chunkStart + MAX_CHUNK_SIZE) : (chunkStart - MAX_CHUNK_SIZE)) {
            long chunkEnd;

            if (asc) {
                chunkEnd = Math.min(revisionEnd, (long) (chunkStart + MAX_CHUNK_SIZE - 1));
            } else {
                chunkEnd = Math.max(revisionEnd, (long) (chunkStart - MAX_CHUNK_SIZE + 1));
            }

            List<RevisionData> chunk = readRevisions(indexPath, dataStorage, mergeinfoStorage, chunkStart, chunkEnd, log2);

            for (RevisionData data : chunk) {
                long revision = data.getRevision().getRevision();

                if (progress != null) {
                    // Progress is the distance from revisionBegin over the whole span: revision
                    // 1500 of a walk from 2500 down to 0 reports 0.4.
                    progress.report(revision, Math.abs((double) (revisionBegin - revision)) / Math.abs(revisionBegin - revisionEnd), phase);
                }

                sink.accept(data.getRevision(), data.getMergeinfo());

                // Checked after each delivery, so the stopping revision has already reached the
                // sink.
                if (sink.isStopRequested()) {
                    if (log2 != null && log2.isDebugEnabled())
                        log2.debug(" Reading stopped");

                    return revision;
                }

            }
        }

        return revisionEnd;
    }

    /**
     * Reads records from revisionMin to revisionMax in that order, ascending or descending despite
     * the names, skipping empty slots. Each data entry must carry the revision number of its slot,
     * otherwise CacheException2 is thrown. Mergeinfo is loaded only when the record's offset is
     * not -1 and a mergeinfo storage was given; otherwise it is null.
     */
    private static List readRevisions(Path indexPath, DataStorage dataStorage, MergeinfoStorage mergeinfoStorage,
                                      long revisionMin, long revisionMax, Logger2 log2) throws IOException {
        boolean asc = (revisionMin < revisionMax);

        synchronized (lock) {
            LogCacheFile file = new LogCacheFile(indexPath, false, asc);
            try {
                dataStorage.open(false, asc);
                try {
                    if (mergeinfoStorage != null)
                        mergeinfoStorage.open(false, asc);
                    try {
                        List<RevisionData> result = new ArrayList<RevisionData>();
                        for (long revision = revisionMin; asc ? (revision <= revisionMax) : (revision >= revisionMax); revision += (asc ? 1 : -1)) {
                            file.setPosition(revision * 24);

                            long time = file.readLong();
                            if (time == 0) {
                                if (log2 != null && log2.isDebugEnabled()) {
                                    log2.debug(" Ignoring empty revision " + revision);
                                }
                                continue;
                            }
                            long offset = file.readLong();
                            long offset2 = file.readLong();

                            LogRevision rev = dataStorage.read(offset);
                            if (rev.getRevision() != revision) {
                                throw new CacheException2(rev.getRevision() + " " + revision);
                            }
                            MergeInfoResult props = null;

                            if (offset2 != -1 && mergeinfoStorage != null) {
                                props = mergeinfoStorage.read(offset2);
                            }
                            result.add(new RevisionData(rev, props));
                        }

                        return result;
                    } finally {
                        if (mergeinfoStorage != null)
                            mergeinfoStorage.close();
                    }
                } finally {
                    dataStorage.close();
                }
            } finally {
                file.close();
            }
        }
    }

    /**
     * Rebuilds a revision with its root path and every changed and copy-from path rebased; changed
     * and copy-from paths are stored relative to basePath, the rebased root passed through
     * RepoPaths.withTrailingSlash. Preconditions.check requires each to start with basePath.
     * Example: with basePath /x/, a changed path rebased to /x/a.txt is stored as a.txt.
     */
    private static LogRevision rebaseRevision(LogRevision log, PathRebaser rebaser) {
        List<ChangedPath> paths = new ArrayList<ChangedPath>();

        String path = rebaser.rebase(log.getPath());
        String basePath = RepoPaths.withTrailingSlash(path);

        for (ChangedPath orig : (List<ChangedPath>) log.getChangedPaths()) {
            String changedPath = rebaser.rebase(orig.getPath());

            Preconditions.check(changedPath.startsWith(basePath));
            changedPath = changedPath.substring(basePath.length());

            String copyFromPath = rebaser.rebase(orig.getCopyFromPath());

            Preconditions.check(copyFromPath == null || copyFromPath.startsWith(basePath));
            // A null rebased copy-from path skips both the prefix check and the cut.
            if (copyFromPath != null)
                copyFromPath = copyFromPath.substring(basePath.length());

            paths.add(new ChangedPath(changedPath, orig.getChangeKind(), orig.getCopyFromRevision(), copyFromPath, orig.getNodeKind(), basePath));
        }

        // Author and message only keep placeholders
        String author = (log.getAuthor() != null) ? "author" : null;
        // The date and the revision number are kept as they are.
        Date date = (log.getDate() != null) ? log.getDate() : null;
        String msg = (log.getMessage() != null) ? "message" : null;

        return new LogRevision(log.getRevision(), date, author, msg,
                path, paths, false);
    }

    /**
     * Rebases the added and removed maps separately.
     */
    private static MergeInfoResult rebaseMergeinfo(MergeInfoResult props, PathRebaser rebaser) {
        Map added = rebaseMergeinfoMap(props.getAdded(), rebaser);
        Map removed = rebaseMergeinfoMap(props.getRemoved(), rebaser);

        return new MergeInfoResult(added, removed);
    }

    /**
     * Rebases both the map keys and the source paths inside each Mergeinfo, keeping each path's
     * revision ranges. If two keys rebase to the same path, the one iterated later replaces the
     * earlier in res.
     */
    private static Map rebaseMergeinfoMap(Map m, PathRebaser rebaser) {
        Map res = new HashMap();

        for (Object o : m.keySet()) {
            String path = (String) o;

            Mergeinfo mi = (Mergeinfo) m.get(path);

            Mergeinfo result = new Mergeinfo();
            for (String orig : (Set<String>) mi.getPaths()) {
                String rebasedTo = rebaser.rebase(orig);
                List ranges = mi.getRevisionRange(orig);

                result.addRevisions(rebasedTo, ranges);
            }

            res.put(rebaser.rebase(path), result);
        }

        return res;
    }
}
