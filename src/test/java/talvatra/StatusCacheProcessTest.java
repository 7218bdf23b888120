package talvatra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starts the status cache as its README command does and asks it for the states of a working copy.
 */
class StatusCacheProcessTest {

    @TempDir
    Path temp;

    private Process first;

    @AfterEach
    void stop() {
        if (first != null) {
            first.destroy();
        }
    }

    @Test
    void keepsTheStatesThatTheProgramPushes() throws Exception {
        final Path dir = Files.createDirectories(temp.resolve("pushed"));
        first = start(temp.resolve("home"));
        try (Socket socket = new Socket("127.0.0.1", awaitPort(temp.resolve("home")))) {
            final CacheClient client = new CacheClient(socket);
            client.setCacheRoots(List.of(dir), false);
            client.beginUpdate();
            client.openUpdate(dir, true);
            client.sendUpdate(List.of(
                    FileStatus2.of(dir, NodeKind2.DIR, NodeStatus.NORMAL, ConflictState.UNCHANGED, false, false, NodeOrigin.NORMAL),
                    FileStatus2.of(dir.resolve("a.txt"), NodeKind2.FILE, NodeStatus.MODIFIED, ConflictState.UNCHANGED, false, false, NodeOrigin.NORMAL),
                    FileStatus2.of(dir.resolve("b.txt"), NodeKind2.FILE, NodeStatus.ADDED, ConflictState.UNCHANGED, false, false, NodeOrigin.NORMAL)));
            client.closeUpdate(dir, true);
            client.endUpdate();

            final Map<String, NodeStatus> states = directoryStates(socket, dir, -1);
            assertEquals(NodeStatus.MODIFIED, states.get("a.txt"));
            assertEquals(NodeStatus.ADDED, states.get("b.txt"));
        }
    }

    @Test
    void refusesAnUpdateClosedForAnotherRoot() throws Exception {
        first = start(temp.resolve("home"));
        try (Socket socket = new Socket("127.0.0.1", awaitPort(temp.resolve("home")))) {
            final CacheClient client = new CacheClient(socket);
            client.beginUpdate();
            client.openUpdate(temp.resolve("one"), true);
            assertThrows(IOException.class, () -> client.closeUpdate(temp.resolve("other"), true));
        }
    }

    @Test
    void answersStatesOfAWorkingCopyAndRunsOnce() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.writeString(wc.resolve("changed.txt"), "changed\n");
        Files.writeString(wc.resolve("new.txt"), "new\n");

        final Path home = temp.resolve("home");
        first = start(home);
        final int port = awaitPort(home);

        final Process second = start(home);
        assertTrue(second.waitFor(60, TimeUnit.SECONDS));
        assertTrue(new String(second.getInputStream().readAllBytes()).contains("Another instance is already running."));

        try (Socket socket = new Socket("127.0.0.1", port)) {
            final CacheClient client = new CacheClient(socket);
            client.setCacheRoots(List.of(wc), false);
            client.refresh(wc, true, true, true);

            Map<String, NodeStatus> states = Map.of();
            for (int i = 0; i < 100 && states.size() < 3; i++) {
                Thread.sleep(200);
                states = directoryStates(socket, wc, -1);
            }
            assertEquals(NodeStatus.MODIFIED, states.get("changed.txt"));
            assertEquals(NodeStatus.UNVERSIONED, states.get("new.txt"));
            assertEquals(NodeStatus.NORMAL, states.get("same.txt"));
        }
    }

    @Test
    void seesAFileChangedOnDiskUnderARoot() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        first = start(temp.resolve("home"));
        try (Socket socket = new Socket("127.0.0.1", awaitPort(temp.resolve("home")))) {
            final CacheClient client = new CacheClient(socket);
            client.setCacheRoots(List.of(wc), false);
            client.refresh(wc, true, true, true);
            assertEquals(NodeStatus.NORMAL, directoryStates(socket, wc, 10).get("same.txt"));

            Files.writeString(wc.resolve("same.txt"), "changed on disk\n");
            NodeStatus state = NodeStatus.NORMAL;
            for (int i = 0; i < 50 && state == NodeStatus.NORMAL; i++) {
                Thread.sleep(200);
                state = directoryStates(socket, wc, 10).get("same.txt");
            }
            assertEquals(NodeStatus.MODIFIED, state);
        }
    }

    @Test
    void tellsTheShellListenerRegisteredAfterAFailedSend() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.writeString(wc.resolve("new.txt"), "new\n");
        first = start(temp.resolve("home"));
        final int port = awaitPort(temp.resolve("home"));
        final int deadPort;
        try (ServerSocket gone = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
            deadPort = gone.getLocalPort();
        }
        try (ServerSocket shell = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
             Socket socket = new Socket("127.0.0.1", port)) {
            notifyStarted(port, deadPort);
            final CacheClient client = new CacheClient(socket);
            client.setCacheRoots(List.of(wc), false);
            client.refresh(wc, true, true, true);
            // The send to the dead port failed; the notifier sleeps before it tries again.
            notifyStarted(port, shell.getLocalPort());

            shell.setSoTimeout(20000);
            try (Socket notification = shell.accept()) {
                final String lines = new String(notification.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(lines.lines().anyMatch(wc.toString()::equals), lines);
            }
        }
    }

    /**
     * Registers the shell's listener port as the shell extension does, on a line-based connection.
     */
    private static void notifyStarted(int port, int listenerPort) throws IOException {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            socket.getOutputStream().write(("notify-started\n" + listenerPort + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Sends get-directory-states for dir alone (refreshing obsolete states up to the threshold, none if
     * negative) and reads the states of its children.
     */
    private static Map<String, NodeStatus> directoryStates(Socket socket, Path dir, int refreshThreshold) throws IOException {
        final DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.writeBoolean(true);
        out.writeUTF("get-directory-states");
        out.writeUTF(dir.toString());
        out.writeBoolean(false);
        out.writeBoolean(false);
        out.writeBoolean(false);
        out.writeInt(refreshThreshold);
        out.flush();

        final DataInputStream in = new DataInputStream(socket.getInputStream());
        final Map<String, NodeStatus> states = new HashMap<>();
        while (in.readBoolean()) {
            final String parent = in.readUTF();
            final int count = in.readInt();
            for (int i = 0; i < count; i++) {
                final String name = in.readUTF();
                final FileStatus2 status = FileStatus2.read(RepoPath.child(RepoPath.fromString(parent), name), in);
                if (parent.equals(dir.toString()) || !name.equals(dir.getFileName().toString())) {
                    states.put(name, status.getStatus());
                }
            }
        }
        return states;
    }

    private static Process start(Path home) throws IOException {
        return new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dstatuscache.home=" + home, "-Djava.library.path=" + System.getProperty("java.library.path"),
                "-cp", System.getProperty("java.class.path"), "talvatra.StatusCacheMain")
                .redirectErrorStream(true).start();
    }

    private static int awaitPort(Path home) throws Exception {
        final Path portFile = home.resolve("statuscache.port");
        for (int i = 0; i < 300; i++) {
            if (Files.isRegularFile(home.resolve("statuscache.port.postlock")) && Files.isRegularFile(portFile)) {
                final String text = Files.readString(portFile).trim();
                if (!text.isEmpty()) {
                    return Integer.parseInt(text);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no port file in " + home);
    }
}
