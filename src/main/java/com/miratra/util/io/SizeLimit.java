package com.miratra.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The largest content, in bytes, that is read in full (for example for comparing files).
 */
public final class SizeLimit {

    private final int maxSize;

    public SizeLimit(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * The size of the source's content (read once to count it), as a limit that admits exactly it;
     * a missing source (a file without a base, as an unversioned one) has no content.
     */
    @NotNull
    public static SizeLimit of(@Nullable StreamSource2 source) {
        long size = 0;
        if (source == null) {
            return new SizeLimit(0);
        }
        try (InputStream in = source.createStream()) {
            final byte[] buffer = new byte[65536];
            int read;
            while ((read = in.read(buffer)) >= 0) {
                size += read;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new SizeLimit((int) Math.min(Integer.MAX_VALUE, size));
    }

    /**
     * The stricter of the limit and the maximum; a maximum of 0 or less means no maximum.
     */
    @Nullable
    public static SizeLimit restrict(@Nullable SizeLimit limit, int maxSize) {
        if (maxSize <= 0) {
            return limit;
        }
        return limit == null || limit.maxSize > maxSize ? new SizeLimit(maxSize) : limit;
    }

    public int getMaxSize() {
        return maxSize;
    }
}
