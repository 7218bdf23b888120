package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The item selected in a repository view.
 */
public interface SelectedItem {
    /**
     * The item's path relative to the selected entry.
     */
    @NotNull
    FileKey getPath();
}
