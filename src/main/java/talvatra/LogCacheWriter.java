/*
 * Appends revisions to a log cache: each revision's entry goes to the data storage, its mergeinfo
 * to the mergeinfo storage when non-empty, and a 24-byte record of time, data offset and mergeinfo
 * offset to the index at revision*24. writeRevisions holds the shared lock while all three files
 * are open and writes the list in order, and writeRevision zero-fills any gap between the index
 * end and the target slot. The three string builders only format debug output.
 */
package talvatra;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.types.Mergeinfo;
import org.apache.subversion.javahl.types.RevisionRange;

public class LogCacheWriter {
    private final Path indexPath;
    private final DataStorage dataStorage;
    private final MergeinfoStorage mergeinfoStorage;
    /**
     * Monitor supplied by the creator; LogCacheStore passes its static lock, so writes exclude its
     * reads, crops and repairs.
     */
    private final Object lock;
    private final Logger2 log;

    public static LogCacheWriter create(Path indexPath, DataStorage dataStorage, MergeinfoStorage mergeinfoStorage, LogCacheContext context, Object lock) {
        return new LogCacheWriter(indexPath, dataStorage, mergeinfoStorage, context, lock);
    }

    private static String mergeinfoMapToString(Map m) {
        if (m == null) {
            return "NULL";
        }
        StringBuffer result = new StringBuffer();

        result.append("[");
        for (Iterator iterator = m.keySet().iterator(); iterator.hasNext(); ) {
            String path = (String) iterator.next();

            result.append(path);
            result.append("=");

            Mergeinfo mi = (Mergeinfo) m.get(path);
            result.append(mergeinfoToString(mi));

            if (iterator.hasNext()) {
                result.append(",");
            }
        }
        result.append("]");
        return result.toString();
    }

    private static String changedPathsToString(List paths) {
        if (paths == null) {
            return "NULL";
        }

        StringBuffer result = new StringBuffer();

        result.append("[");
        for (Iterator iterator = paths.iterator(); iterator.hasNext(); ) {
            ChangedPath p = (ChangedPath) iterator.next();
            result.append(p.describe());

            if (iterator.hasNext()) {
                result.append(",");
            }
        }

        result.append("]");

        return result.toString();
    }

    /**
     * Formats as [path=from-to,...]; several ranges of one path follow each other with no
     * separator.
     */
    private static String mergeinfoToString(Mergeinfo mi) {
        if (mi == null) {
            return "NULL";
        }
        StringBuffer result = new StringBuffer();

        result.append("[");
        for (Iterator iterator2 = mi.getPaths().iterator(); iterator2.hasNext(); ) {
            String p2 = (String) iterator2.next();

            result.append(p2);
            result.append("=");

            List revisionRange = mi.getRevisionRange(p2);
            for (Iterator iterator3 = revisionRange.iterator(); iterator3.hasNext(); ) {
                RevisionRange range = (RevisionRange) iterator3.next();

                result.append(range.getFromRevision().toString());
                result.append("-");
                result.append(range.getToRevision().toString());
            }
            if (iterator2.hasNext()) {
                result.append(",");
            }
        }
        result.append("]");

        return result.toString();
    }

    private LogCacheWriter(Path indexPath, DataStorage dataStorage, MergeinfoStorage mergeinfoStorage, LogCacheContext context, Object lock) {
        this.indexPath = indexPath;
        this.dataStorage = dataStorage;
        this.mergeinfoStorage = mergeinfoStorage;
        this.lock = lock;

        this.log = context.createLogger("writing");
    }

    /**
     * Entries may come in any revision order as long as each targets an empty slot; an empty list
     * still opens and closes the files.
     */
    public void writeRevisions(List<StatusPair> entries) throws IOException {
        synchronized (lock) {
            LogCacheFile file = new LogCacheFile(indexPath, true, true);
            try {
                dataStorage.open(true, true);
                try {
                    mergeinfoStorage.open(true, true);
                    try {
                        for (StatusPair entry : entries) {
                            writeRevision(entry, file, dataStorage, mergeinfoStorage, log);
                        }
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

    private static void writeRevision(StatusPair pair, LogCacheFile file, DataStorage dataStorage, MergeinfoStorage mergeinfoStorage, Logger2 log) throws IOException {
        LogRevision entry = pair.getInfo();
        MergeInfoResult mergeinfo = pair.getProps();

        if (log.isDebugEnabled()) {
            log.debug("Writing revision " + entry.getRevision() + " (changedPaths=" + changedPathsToString(entry.getChangedPaths()) + ";hasChildren=" + entry.hasChildren());

            if (mergeinfo != null && !mergeinfo.getAdded().isEmpty()) {
                log.debug(" Added mergeinfo: " + mergeinfoMapToString(mergeinfo.getAdded()));
            }
            if (mergeinfo != null && !mergeinfo.getRemoved().isEmpty()) {
                log.debug(" Removed mergeinfo: " + mergeinfoMapToString(mergeinfo.getRemoved()));
            }
        }
        long offset = dataStorage.write(entry);
        long mergeinfoOffset = -1;

        // The offset stays -1 when mergeinfo is null or both maps are empty, which readers take as
        // no mergeinfo.
        if (mergeinfo != null && ((!mergeinfo.getAdded().isEmpty()) || (!mergeinfo.getRemoved().isEmpty()))) {
            mergeinfoOffset = mergeinfoStorage.write(mergeinfo);
        }

        long revision = entry.getRevision();
        // A missing date is stored as -1, so the slot still reads as non-empty, since only zero
        // marks an empty slot.
        long time = entry.getDate() != null ? entry.getDate().getTime() : -1;

        long logSize = file.length();
        long filePos = revision * 24;

        // Requires the index length to be whole records: with a length of 50 this fails for any
        // revision.
        Preconditions.checkArgument((filePos - logSize) % 24 == 0, String.valueOf(logSize));

        long pos;
        file.setPosition(logSize);
        // Example: with a 48-byte index (revisions 0 and 1), writing revision 4 appends zero
        // records for slots 2 and 3, then writes at 96. When the slot lies inside the index, no
        // padding happens.
        for (pos = logSize; pos < filePos; pos += 24) {
            file.writeLong(0);
            file.writeLong(0);
            file.writeLong(0);
        }


        file.setPosition(filePos);

        // A slot inside the file with a non-zero time already holds a revision; a zero time is a
        // padded slot that may be filled.
        if ((file.length() > file.getPosition()) && (file.readLong() != 0)) {
            throw new IOException("Revision " + revision + " already exists");
        }
        // Reading the time moved the position, so it is reset before the three longs are written.
        file.setPosition(filePos);

        file.writeLong(time);
        file.writeLong(offset);
        file.writeLong(mergeinfoOffset);
    }
}
