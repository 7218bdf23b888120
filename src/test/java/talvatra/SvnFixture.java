package talvatra;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A local file:// repository made with svnadmin, and a working copy of it with one committed file.
 */
final class SvnFixture {

    private SvnFixture() {
    }

    static Path workingCopy(Path temp) throws IOException, InterruptedException {
        final Path repo = temp.resolve("repo");
        final Path wc = temp.resolve("wc");
        run(temp, "svnadmin", "create", repo.toString());
        run(temp, "svn", "checkout", "-q", repo.toUri().toString(), wc.toString());
        Files.writeString(wc.resolve("same.txt"), "same\n");
        Files.writeString(wc.resolve("changed.txt"), "before\n");
        run(wc, "svn", "add", "-q", "same.txt", "changed.txt");
        run(wc, "svn", "commit", "-q", "-m", "initial");
        return wc;
    }

    /**
     * A second working copy of the repository that {@link #workingCopy} made, as another user has one.
     */
    static Path otherWorkingCopy(Path temp) throws IOException, InterruptedException {
        final Path other = temp.resolve("other");
        run(temp, "svn", "checkout", "-q", temp.resolve("repo").toUri().toString(), other.toString());
        return other;
    }

    static void run(Path dir, String... command) throws IOException, InterruptedException {
        final Process process = new ProcessBuilder(command).directory(dir.toFile()).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + " failed");
        }
    }
}
