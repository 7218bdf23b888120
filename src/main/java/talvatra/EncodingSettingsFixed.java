package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Encoding settings read once from a file's properties: its charset and mime type; its line
 * endings are not known.
 */
final class EncodingSettingsFixed implements EncodingSettings {

    @NotNull
    private final String encoding;
    @Nullable
    private final String mimeType;

    EncodingSettingsFixed(@NotNull String encoding, @Nullable String mimeType) {
        this.encoding = encoding;
        this.mimeType = mimeType;
    }

    @NotNull
    @Override
    public String getEncoding() {
        return encoding;
    }

    @Nullable
    @Override
    public String getLineEnding() {
        return null;
    }

    @Nullable
    public String getMimeType() {
        return mimeType;
    }
}
