package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The form in which a variable name is written into command lines and shown to the user.
 */
public final class DisplayNames {
    private DisplayNames() {
    }

    /**
     * The placeholder for the name, e.g. "${filePath}".
     */
    @NotNull
    public static String toDisplayName(@NotNull String name) {
        return "${" + name + "}";
    }
}
