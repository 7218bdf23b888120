/*
 * Feeds one process output stream to a StreamHandler on an executor thread and records a read
 * failure for the caller. start builds the task and submits it, close marks it so that later
 * failures count as expected, and throwIfFailed rethrows a recorded failure as ProcessException.
 * The error and closed fields are read and written under the instance monitor, because the pumping
 * thread and the caller share them.
 */
package com.miratra.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import talvatra.AbstractTask;
import talvatra.Logger2;
import talvatra.LoggerFactory;
import talvatra.Nameable;

final class ProcessOutputPumper extends AbstractTask implements Nameable {
  private static final Logger2 LOG = LoggerFactory.getLogger( "q.exec" );

  private final String name;
  private final InputStream stream;
  private final StreamHandler handler;
  private final Semaphore semaphore;
  private final boolean quiet;

  /**
   * Set only when a read fails while the pumper is neither quiet nor closed.
   */
  private IOException error;
  private boolean closed;

  @NotNull
  public static ProcessOutputPumper start( @NotNull String name, @NotNull InputStream stream, @NotNull StreamHandler handler,
                                           @Nullable Semaphore semaphore, boolean quiet, @NotNull Executor executor ) {
    final ProcessOutputPumper result = new ProcessOutputPumper( name, stream, handler, semaphore, quiet );
    executor.execute( result );
    return result;
  }

  /**
   * Both static helpers accept null, so callers can pass a pumper that was never started.
   */
  public static void close( @Nullable ProcessOutputPumper processOutputPumper ) {
    if( processOutputPumper != null ) {
      processOutputPumper.markClosed();
    }
  }

  public static void throwIfFailed( @Nullable ProcessOutputPumper processOutputPumper )
      throws ProcessException {
    if( processOutputPumper != null ) {
      processOutputPumper.throwIfError();
    }
  }

  private ProcessOutputPumper( @NotNull String name, @NotNull InputStream stream, @NotNull StreamHandler handler,
                               @Nullable Semaphore semaphore, boolean quiet ) {
    super();
    this.name = name;
    this.stream = stream;
    this.handler = handler;
    this.semaphore = semaphore;
    this.quiet = quiet;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  protected void execute() {
    LOG.debug( name + " starts processing output." );
    try{
      handler.handle( stream );
    }
    catch( IOException e ) {
      synchronized( this ) {
        // A quiet or already closed pumper logs at debug and keeps no error, so throwIfFailed
        // stays silent for it.
        if( quiet || closed ) {
          LOG.debug( "error reading " + name, e );
        }
        else {
          LOG.error( "error reading " + name, e );
          error = e;
        }
      }
    }
    finally {
      // The permit is released whether or not the handler failed, so a waiter on the semaphore
      // sees every pumper finish.
      if( semaphore != null ) {
        semaphore.release();
      }
      LOG.debug( name + " finished." );
    }
  }

  @Override
  public String toString() {
    return name;
  }

  private synchronized void throwIfError()
      throws ProcessException {
    if( error != null ) {
      throw new ProcessException( error );
    }
  }

  private synchronized void markClosed() {
    closed = true;
  }
}
