package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An item chosen to be copied or moved within the repository.
 */
public interface SelectedEntry {
    /**
     * The item's path relative to the repository location the copy works in.
     */
    @NotNull
    FileKey getRepositoryPath();

    boolean isDirectory();
}
