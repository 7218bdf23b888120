package talvatra;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Path;

/**
 * Internal counter for the last revision-like number issued by the store.
 */
public final class CacheLayout {
  /** Mirrors files containing the persisted counter. */

  private final RandomAccessFile primaryFile;
  private final RandomAccessFile secondaryFile;
  /** Last number currently assigned to a record. */
  private long current;

  public static CacheLayout open(final Path homeDir) throws IOException {
    return new CacheLayout(homeDir);
  }

  private CacheLayout(final Path homeDir) throws IOException {
    // Two files hold the same counter value.
    primaryFile = new RandomAccessFile(homeDir.resolve("sequence.1").toFile(), "rw");
    secondaryFile = new RandomAccessFile(homeDir.resolve("sequence.2").toFile(), "rw");

    // Continue from the highest value found in either file.
    current = Math.max(readSequence(primaryFile), readSequence(secondaryFile));
  }

  @Override
  public String toString() {
    return String.valueOf(current);
  }

  public synchronized Revision2 nextNumber() {
    // Only the in-memory value changes here; nothing reaches disk until persist() is called.
    current += 1;

    return Revision2.of(current);
  }

  /** Writes the current counter value to both files. */
  public synchronized void persist() {
    writeSequence(primaryFile, current);
    writeSequence(secondaryFile, current);
  }

  /** Checks whether the given number is not newer than the current counter. */
  public synchronized boolean isCurrent(final Revision2 revision) {
    return !Revision2.isBefore(Revision2.of(current), revision);
  }

  /**
   * Reads from the file's current position, which is 0 for a freshly opened file.
   */
  private static long readSequence(final RandomAccessFile in) throws IOException {
    if (in.length() < 8) {
      return 0;
    }

    return in.readLong();
  }

  private static void writeSequence(final RandomAccessFile out, final long value) {
    try {
      // Always overwrites the single 8-byte value at offset 0 and forces it to disk before
      // returning.
      out.seek(0);
      out.writeLong(value);
      out.getChannel().force(false);
    } catch (final Throwable ex) {
      // Rethrows the checked exception unchanged even though the method declares no throws clause.
      throw sneakyThrow(ex);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
    throw (T) thrown;
  }
}
