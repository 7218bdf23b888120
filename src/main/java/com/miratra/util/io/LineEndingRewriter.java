package com.miratra.util.io;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import talvatra.EncodedIo;

/**
 * Rewrites a text file so that every line ends with one line separator, optionally making sure the
 * last line ends with one too. The file is read in the source's encoding and written in the
 * target's; it is left untouched when nothing changes.
 */
public final class LineEndingRewriter {

    private final EncodingOptions lineEnding;
    private final boolean forceOnEof;

    public LineEndingRewriter(@NotNull EncodingOptions lineEnding, boolean forceOnEof) {
        this.lineEnding = lineEnding;
        this.forceOnEof = forceOnEof;
    }

    public void write(@NotNull Path file, @NotNull EncodedIo source, @NotNull EncodedIo target) throws IOException {
        final Charset sourceCharset = charsetOf(source.getEncoding());
        final Charset targetCharset = charsetOf(target.getEncoding());
        final String text = new String(Files.readAllBytes(file), sourceCharset);

        final String separator = lineEnding.getSeparator();
        String rewritten = text.replace("\r\n", "\n").replace('\r', '\n');
        if (!separator.equals("\n")) {
            rewritten = rewritten.replace("\n", separator);
        }
        if (forceOnEof && !rewritten.isEmpty() && !rewritten.endsWith(separator)) {
            rewritten += separator;
        }

        if (!rewritten.equals(text) || !sourceCharset.equals(targetCharset)) {
            Files.write(file, rewritten.getBytes(targetCharset));
        }
    }

    private static Charset charsetOf(@Nullable String encoding) {
        return encoding != null ? Charset.forName(encoding) : Charset.defaultCharset();
    }
}
