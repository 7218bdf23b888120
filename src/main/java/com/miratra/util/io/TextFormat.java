package com.miratra.util.io;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The line endings found in a text: none, one kind throughout, or mixed.
 */
public enum TextFormat {
    NONE(null),
    LF(EncodingOptions.LF),
    CRLF(EncodingOptions.CRLF),
    CR(EncodingOptions.CR),
    MIXED_LINE_ENDINGS(null);

    @Nullable
    private final EncodingOptions encoding;

    TextFormat(@Nullable EncodingOptions encoding) {
        this.encoding = encoding;
    }

    /**
     * The line separator to write this text with; null when it has none or several.
     */
    @Nullable
    public EncodingOptions getEncoding() {
        return encoding;
    }

    public static boolean endsWithLineSeparator(@NotNull String line) {
        return line.endsWith("\n") || line.endsWith("\r");
    }
}
