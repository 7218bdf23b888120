package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A single selected item of the repository browser: a directory node or a file entry.
 */
public interface SvnSelection {
    /** The item's path in the repository. */
    @NotNull
    FileKey getPath();
}
