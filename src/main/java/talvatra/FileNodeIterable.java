package talvatra;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;

/**
 * Goes through the file nodes of a list, telling the progress handler which file comes next and
 * how many are done; entries that are not files are passed over.
 */
final class FileNodeIterable implements Iterable<FileNode2> {
    @NotNull
    private final List nodes;
    @NotNull
    private final ErrorHandler progress;

    FileNodeIterable(@NotNull final List nodes, @NotNull final ErrorHandler progress) {
        this.nodes = nodes;
        this.progress = progress;
    }

    @Override
    @NotNull
    public Iterator<FileNode2> iterator() {
        return new Iterator<>() {
            private int index;
            private FileNode2 next = advance();

            private FileNode2 advance() {
                while (index < nodes.size()) {
                    final Object node = nodes.get(index++);
                    if (node instanceof FileNode2 file && file.isFile()) {
                        return file;
                    }
                }
                return null;
            }

            @Override
            public boolean hasNext() {
                return next != null;
            }

            @Override
            public FileNode2 next() {
                if (next == null) {
                    throw new NoSuchElementException();
                }
                final FileNode2 current = next;
                progress.setText(current.getRepoPath().getDisplayPath());
                progress.setProgress(index - 1, nodes.size());
                next = advance();
                return current;
            }
        };
    }
}
