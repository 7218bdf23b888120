package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Encoding settings fixed when created: a charset and an svn:eol-style, either of which may be
 * unknown.
 */
final class FixedEncodingSettings implements EncodingSettings {
    @Nullable
    private final String encoding;
    @Nullable
    private final String lineEnding;

    FixedEncodingSettings(@Nullable final String encoding, @Nullable final String lineEnding) {
        this.encoding = encoding;
        this.lineEnding = lineEnding;
    }

    @Nullable
    @Override
    public String getEncoding() {
        return encoding;
    }

    @Nullable
    @Override
    public String getLineEnding() {
        return lineEnding;
    }
}
