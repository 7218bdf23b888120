package talvatra;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects the revisions and mergeinfo fetched by one Log Cache update until they are written,
 * and records in the cache directory the latest revision of an update that has not been committed
 * yet, so the next update can finish that range first.
 */
public class CacheWriter {
    @NotNull
    private final Path pendingFile;
    private final TreeMap<Long, LogRevision> revisions = new TreeMap<>();
    private final Map<Long, MergeInfoResult> mergeInfos = new HashMap<>();
    private final long pendingRevision;
    private long lastRevision = -1;

    public CacheWriter(@NotNull Path cacheDirectory) throws IOException {
        pendingFile = cacheDirectory.resolve("pending");
        long pending = -1;
        if (Files.isRegularFile(pendingFile)) {
            try {
                lastRevision = Long.parseLong(Files.readString(pendingFile, StandardCharsets.UTF_8).trim());
                pending = lastRevision + 1;
            }
            catch (NumberFormatException e) {
                // an unreadable record is dropped like a committed one
                Files.deleteIfExists(pendingFile);
            }
        }
        pendingRevision = pending;
    }

    /**
     * The revision after the range of an update that was not committed, or -1 if there is none.
     */
    public long getPendingRevision() {
        return pendingRevision;
    }

    /**
     * The latest revision recorded for the uncommitted update, -1 if there is none.
     */
    public long getLastRevision() {
        return lastRevision;
    }

    /**
     * Records the latest revision this update fetches up to; it stays recorded until commit.
     */
    public void setLatestRevision(long revision) throws IOException {
        lastRevision = revision;
        Files.writeString(pendingFile, Long.toString(revision), StandardCharsets.UTF_8);
    }

    public synchronized void add(@NotNull LogRevision revision) throws IOException {
        revisions.put(revision.getRevision(), revision);
    }

    public synchronized void write(@NotNull Long revision, @NotNull MergeInfoResult mergeInfo) throws IOException {
        mergeInfos.put(revision, mergeInfo);
    }

    public synchronized boolean isEmpty() {
        return revisions.isEmpty();
    }

    public synchronized long getStartRevision() {
        return revisions.firstKey();
    }

    public synchronized long getEndRevision() {
        return revisions.lastKey();
    }

    @Nullable
    public synchronized LogRevision getRevision(long revision) {
        return revisions.get(revision);
    }

    @Nullable
    public synchronized MergeInfoResult getMergeInfo(long revision) {
        return mergeInfos.get(revision);
    }

    /**
     * Drops the collected data up to and including the revision, which is now in the cache.
     */
    public synchronized void markWritten(long revision) {
        revisions.headMap(revision, true).clear();
        mergeInfos.keySet().removeIf(r -> r <= revision);
    }

    /**
     * Drops the data collected so far; the recorded update stays pending until commit.
     */
    public synchronized void close() {
        revisions.clear();
        mergeInfos.clear();
    }

    /**
     * Marks the update as complete by removing its record.
     */
    public void commit() throws IOException {
        Files.deleteIfExists(pendingFile);
    }
}
