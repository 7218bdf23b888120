package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Classifies a working-copy entry by its properties: BINARY when only its content can have
 * changed (properties unmodified), PROPERTIES_MODIFIED when its properties are modified or
 * conflicted.
 */
public enum ContentClass {
    BINARY,
    PROPERTIES_MODIFIED;

    @NotNull
    public static ContentClass classify(@NotNull final EntryStatus entry) {
        return entry.isPropertyModified() ? PROPERTIES_MODIFIED : BINARY;
    }
}
