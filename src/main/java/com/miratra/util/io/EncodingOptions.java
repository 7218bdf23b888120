package com.miratra.util.io;

import org.jetbrains.annotations.NotNull;

/**
 * The line separator text is written with.
 */
public enum EncodingOptions {
    LF("\n"),
    CRLF("\r\n"),
    CR("\r");

    private final String separator;

    EncodingOptions(String separator) {
        this.separator = separator;
    }

    @NotNull
    public String getSeparator() {
        return separator;
    }
}
