package talvatra;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs once the search for empty directories is confirmed: finds the directories below the
 * selected one that hold no file, and removes the topmost of them from version control.
 */
final class EmptyDirsSearchTask extends BaseTask2 {
    private final RemoveEmptyDirsAction action;
    private final DirectoryNode directory;

    EmptyDirsSearchTask(@NotNull final RemoveEmptyDirsAction action, @NotNull final DirectoryNode directory) {
        this.action = action;
        this.directory = directory;
    }

    @Override
    protected void run() {
        final RepoPath2 root = directory.getRepoPath();
        final List<RepoPath2> emptyDirs = new ArrayList<>();
        try {
            final List<RepoPath2> below = findEmpty(root.toFilePath(), root);
            // The selected directory itself stays, even when nothing below it holds a file.
            emptyDirs.addAll(below != null ? below : listDirectories(root.toFilePath(), root));
        } catch (IOException e) {
            throw new CacheException2(e);
        }
        if (emptyDirs.isEmpty()) {
            return;
        }
        CommandPerformer.execute(action.rootProvider, new RemoveCommand(emptyDirs, false, false), RemoveEmptyDirsAction.getCommandId());
    }

    /**
     * The topmost directories below dir that hold no file; null when dir holds none itself.
     */
    @Nullable
    private static List<RepoPath2> findEmpty(@NotNull final Path dir, @NotNull final RepoPath2 path) throws IOException {
        final List<RepoPath2> emptyChildren = new ArrayList<>();
        final List<RepoPath2> found = new ArrayList<>();
        boolean empty = true;
        try (Stream<Path> children = Files.list(dir)) {
            for (final Path child : (Iterable<Path>) children::iterator) {
                final String name = child.getFileName().toString();
                if (name.equals(".svn")) {
                    continue;
                }
                if (!Files.isDirectory(child, LinkOption.NOFOLLOW_LINKS)) {
                    empty = false;
                    continue;
                }
                final RepoPath2 childPath = RepoPath2.append(path, name);
                final List<RepoPath2> below = findEmpty(child, childPath);
                if (below == null) {
                    emptyChildren.add(childPath);
                } else {
                    empty = false;
                    found.addAll(below);
                }
            }
        }
        if (empty) {
            return null;
        }
        found.addAll(emptyChildren);
        return found;
    }

    @NotNull
    private static List<RepoPath2> listDirectories(@NotNull final Path dir, @NotNull final RepoPath2 path) throws IOException {
        final List<RepoPath2> result = new ArrayList<>();
        try (Stream<Path> children = Files.list(dir)) {
            for (final Path child : (Iterable<Path>) children::iterator) {
                final String name = child.getFileName().toString();
                if (!name.equals(".svn") && Files.isDirectory(child, LinkOption.NOFOLLOW_LINKS)) {
                    result.add(RepoPath2.append(path, name));
                }
            }
        }
        return result;
    }
}
