package talvatra;

import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The Log Cache's revision files as the writer fills them and the store reads them back.
 */
class LogCacheStoreTest {

    @Test
    void aRevisionWrittenIntoAPaddedGapKeepsItsOwnSlot(@TempDir Path cacheDir) throws Exception {
        final LogCacheStore store = new LogCacheStore(cacheDir, new LogCacheContext(cacheDir));
        // Revision 3 first pads slots 0 to 2; revision 1 then fills its gap.
        store.createWriter().writeRevisions(List.of(revision(3, 3000)));
        store.createWriter().writeRevisions(List.of(revision(1, 1000)));

        assertEquals(1000, store.getRevisionOffset(1));
        assertEquals(0, store.getRevisionOffset(2));
        assertEquals(3000, store.getRevisionOffset(3));
    }

    private static StatusPair revision(long number, long time) {
        return new StatusPair(new LogRevision(number, new Date(time), "jane", "r" + number, "/", List.of(), false), null);
    }
}
