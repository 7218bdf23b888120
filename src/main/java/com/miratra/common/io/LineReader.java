package com.miratra.common.io;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.EncodingOptions;

/**
 * Splits text into lines that keep their terminators ("\n", "\r\n" or "\r"), so joining them gives
 * the text back; optionally every terminator is replaced by one line ending.
 */
public final class LineReader {

    private final Reader reader;
    @Nullable
    private final EncodingOptions lineEnding;

    public LineReader(@NotNull Reader reader, @Nullable EncodingOptions lineEnding) {
        this.reader = reader;
        this.lineEnding = lineEnding;
    }

    /**
     * Reads all remaining lines; the last one has no terminator if the text doesn't end with one.
     */
    @NotNull
    public List<String> readLines() throws IOException {
        final List<String> lines = new ArrayList<>();
        final StringBuilder line = new StringBuilder();
        int c = reader.read();
        while (c >= 0) {
            if (c == '\n' || c == '\r') {
                String terminator = String.valueOf((char) c);
                int next = reader.read();
                if (c == '\r' && next == '\n') {
                    terminator = "\r\n";
                    next = reader.read();
                }
                line.append(lineEnding != null ? lineEnding.getSeparator() : terminator);
                lines.add(line.toString());
                line.setLength(0);
                c = next;
            } else {
                line.append((char) c);
                c = reader.read();
            }
        }
        if (line.length() > 0) {
            lines.add(line.toString());
        }
        return lines;
    }
}
