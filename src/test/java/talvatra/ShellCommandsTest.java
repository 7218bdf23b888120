package talvatra;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.miratra.talvatra.TalvaTraLauncher;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starts the project window as the README does and asks its command server, as the shell
 * extension does, which commands it offers for the files of a working copy.
 */
class ShellCommandsTest {

    /**
     * The thread the program started by {@link #start} runs on; it ends when the program does.
     */
    static Thread program;

    @TempDir
    Path temp;

    @Test
    void getCommandsOffersWhatEachFileStateAllows() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.writeString(wc.resolve("changed.txt"), "after\n");
        Files.writeString(wc.resolve("new.txt"), "new\n");
        Files.createDirectory(wc.resolve("new dir"));
        SvnFixture.run(wc, "svn", "propset", "-q", "svn:needs-lock", "*", "same.txt");
        SvnFixture.run(wc, "svn", "commit", "-q", "-m", "needs a lock", "same.txt");
        SvnFixture.run(wc, "svn", "lock", "-q", "same.txt");
        final Path settings = start(temp, wc);

        // A file that needs a lock may be locked, and one locked here unlocked; a directory neither.
        final List<String> needsLock = ask(settings, "get-commands", wc.resolve("same.txt").toString());
        assertTrue(needsLock.contains("lock\tLock\ttrue") && needsLock.contains("unlock\tUnlock\ttrue"), needsLock.toString());
        final List<String> directory = ask(settings, "get-commands", wc.toString());
        assertTrue(directory.stream().noneMatch(line -> line.startsWith("lock\t") || line.startsWith("unlock\t")), directory.toString());

        final List<String> changed = ask(settings, "get-commands", wc.resolve("changed.txt").toString());
        assertTrue(changed.contains("commit\tCommit\ttrue"), changed.toString());
        assertTrue(changed.contains("revert\tRevert\ttrue"), changed.toString());
        assertTrue(changed.contains("compare\tCompare\ttrue"), changed.toString());
        assertTrue(changed.contains("rename\tRename\ttrue"), changed.toString());

        // An unversioned file may be ignored, not committed, reverted, exported, locked or unlocked.
        final List<String> added = ask(settings, "get-commands", wc.resolve("new.txt").toString());
        assertTrue(added.contains("ignore\tIgnore\ttrue"), added.toString());
        assertTrue(added.stream().noneMatch(line -> line.startsWith("commit\t") || line.startsWith("revert\t") || line.startsWith("export\t")
                || line.startsWith("lock\t") || line.startsWith("unlock\t")), added.toString());
        // Subversion has nothing to revert in an unversioned directory.
        final List<String> newDirectory = ask(settings, "get-commands", wc.resolve("new dir").toString());
        assertTrue(newDirectory.stream().noneMatch(line -> line.startsWith("revert\t")), newDirectory.toString());
    }

    /**
     * Starts the program on the path in this JVM (the Foundation edition's empty licence file
     * already in place) and waits until its command server answers; returns its settings directory.
     */
    static Path start(Path temp, Path path) throws Exception {
        final Path settings = LauncherTest.foundationSettings(temp);
        program = new Thread(() -> {
            try {
                TalvaTraLauncher.main(new String[]{path.toString()});
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, "launcher");
        program.setDaemon(true);
        program.start();
        final long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(200);
            try {
                if (ask(settings, "ping").equals(List.of("ok"))) {
                    return settings;
                }
            } catch (Exception notYet) {
                // The port file or the server is not there yet.
            }
        }
        throw new AssertionError("the command server did not answer");
    }

    /**
     * Sends the command and its paths to the port in the settings directory's port file, as the
     * shell extension does, and reads the answer's lines up to the empty line.
     */
    static List<String> ask(Path settings, String command, String... paths) throws Exception {
        final int port = Integer.parseInt(Files.readAllLines(settings.resolve("port")).get(0).trim());
        try (Socket socket = new Socket("127.0.0.1", port);
             PrintWriter out = new PrintWriter(socket.getOutputStream());
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()))) {
            out.println(command);
            for (String path : paths) {
                out.println(path);
            }
            out.println();
            out.flush();
            final List<String> lines = new ArrayList<>();
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                lines.add(line);
            }
            return lines;
        }
    }
}
