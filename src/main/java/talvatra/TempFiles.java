/*
 * Lazily creates one process-wide temp directory holding an open lock file and registers a
 * TempDirCleanup shutdown hook for it. It also creates named temp files inside that directory or
 * inside a given one.
 */
package talvatra;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

public final class TempFiles {

  private static final Logger2 log = LoggerFactory.getLogger("talvatra.file");

  static Path tempDir;

  public static Path createTempFile(String kind, String name, String suffix) throws IOException {
    return createTempFileIn(kind, name, suffix, getTempDir());
  } 

  public static Path createTempFileIn(String kind, String name, String suffix, Path path) throws IOException {
    // Example: kind diff, name x and suffix txt give a file named diff_x_, then a random part,
    // then _txt.
    String prefix = kind + "_" + name + "_";
    String fullSuffix = "_" + suffix;

    try {
      try {
        return Files.createTempFile(path, prefix, fullSuffix);
      } catch (InvalidPathException e) {
        // A suffix that the file system rejects as part of a path is dropped, and creation is
        // retried without it.
        return Files.createTempFile(path, prefix, "");
      }
    } catch (IOException e) {
      log.error(e.getMessage(), e);
    }
    throw new IOException("Failed to create temporary file in " + path + " (prefix=;suffix=" + fullSuffix + ")");
  }

  public static Path getTempDir() {
    if (tempDir == null) {
      OutputStream stream;
      try {
        tempDir = Files.createTempDirectory("talvatra");
        stream = Files.newOutputStream(Files.createTempFile(tempDir, "talvatra", "lock"));
      } catch (IOException e) {
        Logger2 log = LoggerFactory.getLogger("talvatra.system");
        log.fatal("Could not create temp directory");
        System.exit(-1);
        // Never reached after System.exit; it lets the compiler treat stream as assigned below.
        throw new RuntimeException();
      }
      // Registered only on the first call, when the directory is created.
      ShutdownHooks.register(new TempDirCleanup("Temp dir " + tempDir, stream));
    }

    return tempDir;
  }
}
