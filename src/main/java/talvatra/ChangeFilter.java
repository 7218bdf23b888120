package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Decides which working-copy entries may belong to a change set: ignored or excluded entries and
 * externals (which belong to another working copy) may not.
 */
public final class ChangeFilter {
    public boolean accepts(@NotNull FileNode2 file) {
        return !isFiltered(file) && !file.isExternal();
    }

    public boolean accepts(@NotNull DirectoryNode directory) {
        return !isFiltered(directory) && !directory.isExternal();
    }

    /**
     * Whether the file is hidden from change sets altogether.
     */
    public boolean isFiltered(@NotNull FileNode2 file) {
        return file.getChangeKind() == CollectionUtils.IGNORED;
    }

    /**
     * Whether the directory is hidden from change sets altogether.
     */
    public boolean isFiltered(@NotNull DirectoryNode directory) {
        final SvnNodeKind kind = directory.getKind();
        return kind == SvnNodeKind.IGNORED || kind == SvnNodeKind.EXCLUDED;
    }
}
