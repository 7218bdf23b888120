package com.miratra.util.io;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static helpers for URL path segments (percent-encoding) and paths.
 */
public final class PathUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private PathUtils() {
    }

    /**
     * Percent-encodes every character that may not stand in a URL path, including '%'.
     */
    @NotNull
    public static String encodeSegments(@NotNull String path) {
        return encode(path, false);
    }

    /**
     * Percent-encodes like {@link #encodeSegments(String)}, but keeps existing "%XX" escapes.
     */
    @NotNull
    public static String encodeStrict(@NotNull String path) {
        return encode(path, true);
    }

    /**
     * Decodes the "%XX" escapes of a path, read as UTF-8.
     */
    @NotNull
    public static String decodeSegments(@NotNull String path) {
        if (path.indexOf('%') < 0) {
            return path;
        }
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final StringBuilder result = new StringBuilder();
        for (int i = 0; i < path.length(); i++) {
            final char c = path.charAt(i);
            if (c == '%' && isEscape(path, i)) {
                bytes.write(Integer.parseInt(path.substring(i + 1, i + 3), 16));
                i += 2;
                continue;
            }
            if (bytes.size() > 0) {
                result.append(bytes.toString(StandardCharsets.UTF_8));
                bytes.reset();
            }
            result.append(c);
        }
        if (bytes.size() > 0) {
            result.append(bytes.toString(StandardCharsets.UTF_8));
        }
        return result.toString();
    }

    /**
     * Fails if the encoded path holds a '%' that starts no valid escape.
     */
    public static void validateSegments(@NotNull String encodedPath) {
        for (int i = 0; i < encodedPath.length(); i++) {
            if (encodedPath.charAt(i) == '%' && !isEscape(encodedPath, i)) {
                throw new IllegalArgumentException("Invalid escape in path '" + encodedPath + "' at " + i);
            }
        }
    }

    /**
     * The extension of the last segment of a URL or path ("a/b.txt" -> "txt"), "" if it has none.
     */
    @NotNull
    public static String extensionOf(@NotNull String url) {
        final String name = url.substring(Math.max(url.lastIndexOf('/'), url.lastIndexOf('\\')) + 1);
        final int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    /**
     * The parent directory, resolved against the working directory for a relative single name.
     */
    @Nullable
    public static Path parentOf(@NotNull Path path) {
        final Path parent = path.getParent();
        return parent != null ? parent : path.toAbsolutePath().getParent();
    }

    private static String encode(String path, boolean keepEscapes) {
        final StringBuilder result = new StringBuilder(path.length());
        for (int i = 0; i < path.length(); ) {
            final int codePoint = path.codePointAt(i);
            if (isPathChar(codePoint) || (codePoint == '%' && keepEscapes && isEscape(path, i))) {
                result.append((char) codePoint);
            } else {
                for (byte b : new String(Character.toChars(codePoint)).getBytes(StandardCharsets.UTF_8)) {
                    result.append('%').append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
                }
            }
            i += Character.charCount(codePoint);
        }
        return result.toString();
    }

    private static boolean isPathChar(int c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                || "-._~!$&'()*+,;=:@/".indexOf(c) >= 0;
    }

    private static boolean isEscape(String s, int i) {
        return i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2));
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }
}
