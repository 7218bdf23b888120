/*
 * Adds an EncodingOptions holder, possibly null and returned unchanged by getOptions, to
 * EncodingWriterFactory. The public constructor fixes the coding error action passed to
 * WriterUtils at REPLACE.
 */
package com.miratra.util.io;

import java.nio.charset.CodingErrorAction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OptionalEncodingWriterFactory extends EncodingWriterFactory implements OptionsHolder {
  private final EncodingOptions options;

  @Deprecated
  public OptionalEncodingWriterFactory( @NotNull final ReaderFactory readerFactory,
                                        @NotNull final WriterFactory writerFactory,
                                        @Nullable final EncodingOptions options ) {
    this( readerFactory,
        writerFactory,
        options,
        CodingErrorAction.REPLACE );
  }

  private OptionalEncodingWriterFactory( @NotNull final ReaderFactory readerFactory,
                                         @NotNull final WriterFactory writerFactory,
                                         @Nullable final EncodingOptions options,
                                         final CodingErrorAction errorAction ) {
    // The superclass chain reaches DetectingReaderFactory's property-based constructor, so
    // BOM-less UTF-8 detection follows the two configured options.
    super( readerFactory, writerFactory, errorAction );
    this.options = options;
  }

  @Override
  public EncodingOptions getOptions() {
    return options;
  }
}
