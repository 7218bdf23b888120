/*
 * Contract for wrapping an output stream in a Writer; EncodingWriterFactory implements it and also
 * uses one as its fallback.
 */
package com.miratra.util.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

public interface WriterFactory {
  @NotNull
  Writer createWriter( @NotNull OutputStream out )
    throws IOException;
}
