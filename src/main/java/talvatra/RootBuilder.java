package talvatra;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Visitor that widens the ranges of a remote refresh of one working-copy root: every node of that
 * working copy that still shows a remote state outside the ranges is added, so its state is
 * renewed or cleared too. Nested working copies are not entered.
 */
final class RootBuilder implements TreeVisitor {
    @NotNull
    private final FileKey rootPath;
    @NotNull
    private final RangeSet ranges;
    @NotNull
    private final Set<FileKey> nestedRoots = new HashSet<>();

    public RootBuilder(@NotNull WorkingCopyModel model, @NotNull FileKey rootPath, @NotNull RangeSet ranges) {
        this.rootPath = rootPath;
        this.ranges = ranges;
        for (final Object root : model.getRootNodes()) {
            final FileKey key = ((Status2) root).getKey();
            if (!key.equals(rootPath)) {
                nestedRoots.add(key);
            }
        }
    }

    @Override
    public boolean visit(@NotNull DirectoryNode directory, @NotNull Collection<FileNode2> files,
                         @NotNull Collection<DirectoryNode> subdirectories, @Nullable DirectoryNode parent) {
        final FileKey key = directory.getKey();
        if (nestedRoots.contains(key) && rootPath.isStrictAncestorOf(key)) {
            return false;
        }
        if (directory.getState() != null && !ranges.covers(key, false)) {
            ranges.put(key, Depth3.EMPTY);
        }
        for (final FileNode2 file : files) {
            if (file.getState() != null && !ranges.covers(file.getKey(), true)) {
                ranges.put(file.getKey(), Depth3.EMPTY);
            }
        }
        return true;
    }
}
