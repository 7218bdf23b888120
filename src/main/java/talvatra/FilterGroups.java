package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the further entries of a file chooser's type list.
 */
public final class FilterGroups {
    private FilterGroups() {
    }

    /**
     * A type list entry that lists all files under the given name.
     */
    @NotNull
    public static ExtensionFilter create(@NotNull String name) {
        return new ExtensionFilter(name, "*");
    }
}
