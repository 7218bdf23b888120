/*
 * Writes output in the charset that the last createReader call on this same instance detected, so
 * createReader must run before createWriter for the encoding to carry over. With no detected
 * charset, or an unsupported one, the given writerFactory decides.
 */
package com.miratra.util.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

import org.jetbrains.annotations.NotNull;

public class EncodingWriterFactory extends DetectingReaderFactory implements WriterFactory {
  private final WriterFactory writerFactory;
  private final CodingErrorAction errorAction;

  public EncodingWriterFactory( @NotNull final ReaderFactory readerFactory,
                                @NotNull final WriterFactory writerFactory,
                                final CodingErrorAction errorAction ) {
    super( readerFactory );
    this.writerFactory = writerFactory;
    this.errorAction = errorAction;
  }

  @Override
  @NotNull
  public final Writer createWriter( @NotNull final OutputStream out ) throws IOException {
    final Charset charset = getCharset();
    if( charset != null ) {
      try{
        final Writer writer = WriterUtils.createWriter( charset, errorAction, out );
        // A BOM is written back only when the input had one, because isDetected requires both a
        // BOM and a charset.
        if( isDetected() ){
          WriterUtils.writeBom( charset, out );
        }
        return writer;
      }
      catch( final UnsupportedEncodingException e ) {
        // fall back to the writer factory
      }
    }

    final Writer writer = writerFactory.createWriter( out );
    return writer;
  }
}
