package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The window settings of the preferences, kept in their section of the store: the encoding the file
 * viewer shows files in, read when a window opens.
 */
public final class AdvancedSettings {
    private static final String FILE_VIEWER_ENCODING = "fileViewerEncoding";

    @NotNull
    private final SettingsStore store;

    public AdvancedSettings(@NotNull final SettingsStore store) {
        this.store = store;
    }

    /**
     * The charset name, or null for the platform's encoding.
     */
    @Nullable
    public String getFileViewerEncoding() {
        return store.getString(FILE_VIEWER_ENCODING, null);
    }

    public void setFileViewerEncoding(@Nullable final String encoding) {
        store.setString(FILE_VIEWER_ENCODING, encoding);
    }
}
