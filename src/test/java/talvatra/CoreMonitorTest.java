package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Two watches of one directory tree, as two project windows on one working copy keep: each hears
 * of a file changed there.
 */
class CoreMonitorTest {

    @TempDir
    Path temp;

    @Test
    void everyWatchOfADirectoryHearsItsChanges() throws Exception {
        final Path dir = Files.createDirectories(temp.resolve("wc/sub"));
        final CoreMonitor monitor = CoreMonitor.create(null, temp.resolve("temp"), TriggerKind.DEFAULT, "trigger-", new TempNames());
        final CountDownLatch first = new CountDownLatch(1);
        final CountDownLatch second = new CountDownLatch(1);
        assertTrue(monitor.watch(temp.resolve("wc"), temp.resolve("wc"), new ChangeListener() {
            @Override
            public void onChange(PathEvent event) {
                first.countDown();
            }
        }));
        assertTrue(monitor.watch(temp.resolve("wc"), temp.resolve("wc"), new ChangeListener() {
            @Override
            public void onChange(PathEvent event) {
                second.countDown();
            }
        }));

        Files.writeString(dir.resolve("s.txt"), "changed\n");
        assertTrue(second.await(20, TimeUnit.SECONDS), "the second watch");
        assertTrue(first.await(20, TimeUnit.SECONDS), "the first watch");
    }
}
