package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.List;

import com.miratra.util.io.WriterUtils;
import org.jetbrains.annotations.NotNull;

public class FileUtils {
  private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.fileutils");

  /** Logs a file operation message. */
  public static void log(final String message) {
    LOG.info(message);
  }

  public static Boolean isSymlink(final Path path) {
    return Files.isSymbolicLink(path);
  }

  public static boolean isBinary(InputStream in) throws IOException {
    final byte[] readBuffer = new byte[1024];
    // Only the first 1024 bytes are examined; read is -1 for an empty stream.
    int read = readFully(in, readBuffer, 0, readBuffer.length);

    int oddB = 0;
    for (int i = 0; i < read; i++) {
      byte nextByte = readBuffer[i];
      if (nextByte == 0) {
        // if there's \0, it's Likely Binary
        return true;
      }
      // Counts bytes outside tab/newline-range controls and printable ASCII; signed bytes above
      // 127 are negative and land in the first test.
      if (nextByte < 7 || (nextByte > 13 && nextByte < 32) || nextByte > 127) {
        oddB++;
      }
    }
    // if there are >0.85 odd chars, it's Likely Binary
    return read > 0 && oddB * 1000 / read > 850;
  }

  public static boolean isRegularFile(final Path path) {
    // Symlinks are excluded even when they point to a regular file.
    return !Files.isSymbolicLink(path) && Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS);
  }

  public static String readLinkTarget(final Path path) {
    try {
      // The target text as stored in the link, so a relative target stays relative to the link's
      // folder, as Subversion keeps it in "link <target>".
      return Files.readSymbolicLink(path).toString();
    } catch (IOException e) {
      // Returns null when the path is not a link or cannot be read.
      return null;
    }
  }

  private static int readFully(InputStream in, byte[] readBuffer,
                               int offset, int len) throws IOException {
    // Loops until the buffer is full or the stream ends; returns -1 only when nothing was read at
    // all.
    int result = 0;
    while (len > 0) {
      final int read = in.read(readBuffer, offset + result, len);
      if (read >= 0) {
        result += read;
        len -= read;
      } else {
        if (result == 0) {
          result = -1;
        }
        break;
      }
    }
    return result;
  }

  @NotNull
  public static List listEntries(final Path directory) {
    final List entries = WriterUtils.listChildren(directory);
    return entries;
  }
}
