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

    /**
     * A repository "repo" with trunk (a.txt, r2), a branch "branches/b" copied from it (r3), a
     * trunk edit (r4) and the trunk merged into the branch (r5); the working copies "trunk" and
     * "branch". Gives the repository's URL.
     */
    /**
     * A working copy whose committed directory sub (with s.txt, "before") is copied with history to
     * copy, not yet committed.
     */
    static Path copiedDirectory(Path temp) throws IOException, InterruptedException {
        final Path wc = workingCopy(temp);
        Files.createDirectory(wc.resolve("sub"));
        Files.writeString(wc.resolve("sub/s.txt"), "before\n");
        run(wc, "svn", "add", "-q", "sub");
        run(wc, "svn", "commit", "-q", "-m", "add sub");
        run(wc, "svn", "copy", "-q", "sub", "copy");
        return wc;
    }

    static String mergedBranch(Path temp) throws IOException, InterruptedException {
        run(temp, "svnadmin", "create", temp.resolve("repo").toString());
        final String url = temp.resolve("repo").toUri().toString();
        run(temp, "svn", "mkdir", "-q", "-m", "layout", url + "trunk", url + "branches");
        final Path trunk = temp.resolve("trunk");
        run(temp, "svn", "checkout", "-q", url + "trunk", trunk.toString());
        Files.writeString(trunk.resolve("a.txt"), "a\n");
        run(trunk, "svn", "add", "-q", "a.txt");
        run(trunk, "svn", "commit", "-q", "-m", "add");
        run(temp, "svn", "copy", "-q", "-m", "branch", url + "trunk", url + "branches/b");
        Files.writeString(trunk.resolve("a.txt"), "a on trunk\n");
        run(trunk, "svn", "commit", "-q", "-m", "trunk edit");
        final Path branch = temp.resolve("branch");
        run(temp, "svn", "checkout", "-q", url + "branches/b", branch.toString());
        run(branch, "svn", "merge", "-q", url + "trunk", ".");
        run(branch, "svn", "commit", "-q", "-m", "merge trunk");
        return url;
    }

    static void run(Path dir, String... command) throws IOException, InterruptedException {
        final Process process = new ProcessBuilder(command).directory(dir.toFile()).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + " failed");
        }
    }
}
