package com.miratra.util.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A writer factory that also carries the line-ending option text written through it should use.
 */
public interface OptionsHolder extends StreamEncoder, WriterFactory {
    /**
     * The line endings to write, or null to keep those of the text.
     */
    @Nullable
    EncodingOptions getOptions();

    @Override
    @NotNull
    default Writer wrap(@NotNull OutputStream out) throws IOException {
        return createWriter(out);
    }
}
