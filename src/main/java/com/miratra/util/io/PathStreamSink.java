/*
 * Opens a new output stream to one fixed path on each openStream call; Files.newOutputStream with
 * no options creates the file or truncates an existing one.
 */
package com.miratra.util.io;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class PathStreamSink implements StreamSink {

  private final Path path;

  public PathStreamSink( @NotNull final Path path ) {
    this.path = path;
  }

  @Override
  public OutputStream openStream() throws IOException {
    return Files.newOutputStream( path );
  }
}
