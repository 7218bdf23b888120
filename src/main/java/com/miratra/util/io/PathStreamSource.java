/*
 * Opens a fresh input stream on a fixed path for each createStream call, and shows that path
 * through PathNames when printed.
 */
package com.miratra.util.io;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PathStreamSource implements StreamSource2 {
  @Nullable
  public static StreamSource2 of( final Path path ) {
    // A null path gives a null source rather than an exception.
    return path != null ? new PathStreamSource( path ) : null;
  }

  private final Path path;

  public PathStreamSource( @NotNull final Path path ) {
    this.path = path;
  }

  @Override
  @NotNull
  public InputStream createStream() throws IOException {
    try{
      final InputStream in = Files.newInputStream( path );
      return in;
    }
    catch( final NoSuchFileException e ) {
      // A missing file surfaces as java.io's FileNotFoundException carrying the path; other I/O
      // errors pass through unchanged.
      throw new FileNotFoundException( path.toString() );
    }
  }

  @Override
  public String toString() {
    return PathNames.toDisplayString( path );
  }
}
