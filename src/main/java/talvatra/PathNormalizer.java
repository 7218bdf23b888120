/*
 * Normalizes textual file paths. It turns the non-platform separator into the platform one,
 * collapses repeated separators and resolves . and .. segments, leaving untouched the root prefix
 * that getRootLength measures. toPortableString feeds a Path through normalizePath and, on
 * Windows, uppercases the drive letter and switches to forward slashes; when normalization yields
 * null it returns the unnormalized string. toRealPath separately resolves a FileKey under a base
 * path and turns an IOException into a CacheException.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.miratra.util.io.PathNames;
import org.jetbrains.annotations.NotNull;

public class PathNormalizer {

  private static final char separator = File.separatorChar;

  /**
   * The separator that normalizePath replaces with the platform one: forward slash on Windows,
   * backslash elsewhere.
   */
  private static char normalizedSeparator;

  static {
    if (Platform.isWindows()) {
      normalizedSeparator = '/';
    } else {
      normalizedSeparator = '\\';
    }
  }

  private static final Pattern rootPattern = Pattern.compile("([a-zA-Z]:([/\\\\]|$)).*", Pattern.DOTALL);


  public static String toPortableString(Path path) {
    if (path == null) {
      return null;
    }

    String pathString = PathNames.toPathString(path);
    String normalized = normalizePath(pathString, true);
    if (normalized == null) {
      return pathString;
    }

    if (!Platform.isWindows()) {
      return normalized;
    }

    normalized = uppercaseDrive(normalized);
    // Example: c:\a\.\b normalizes to c:\a\b, gets an uppercase drive and ends as C:/a/b.
    normalized = normalized.replace(File.separatorChar, '/');
    return normalized;
  }

  public static String uppercaseDrive(String s) {
        /*
         * Make sure drive letters are in upper case for consistent formatting
         */

    if (s == null) {
      return s;
    }

    Matcher matcher = rootPattern.matcher(s);
    if (matcher.matches()) {
      int start = matcher.start(1);
      int end = matcher.end(1);
      // A match always starts at index 0, so d:/x becomes D:/x and the rest of the text is kept as
      // is.
      return s.substring(start, end).toUpperCase() + s.substring(end);
    }
    return s;
  }


  public static Path toRealPath(@NotNull Path path, @NotNull FileKey fileKey) {
    if (path == null) {
      throwNotNull(0);
    }
    if (fileKey == null) {
      throwNotNull(1);
    }
    try {
      return FileKey.resolveIn(path, fileKey);
    } catch (IOException e) {
      throw new CacheException(e);
    }
  }

  private static String normalizePath(String path, boolean keepTrailingSeparator) {
    if (path == null) {
      return null;
    }
    int length = path.length();
    if (length == 0) {
      return path;
    }
    int rootLength = getRootLength(path);
    if (rootLength < 0) {
      return null;
    }

    char[] chars = new char[length + 2];
    path.getChars(0, path.length(), chars, 0);

    for (int k = 0; k < chars.length; k++) {
      if (chars[k] == normalizedSeparator) {
        chars[k] = separator;
      }
    }

    boolean endsWithSeparator = true;
    if (chars[length - 1] != separator) {
      // Every segment, the last included, now ends in a separator, so the . and .. checks below
      // need no end-of-text case. The added separator is dropped again before returning unless the
      // input already had one.
      chars[length++] = separator;
      endsWithSeparator = false;
    }

    int pos, prev;
    // Scanning starts past the root, so a share prefix such as //server/ keeps its doubled
    // separator.
    for (pos = rootLength + 1; pos < length; pos++) {
      if (chars[pos] == separator && chars[pos - 1] == separator) {
        System.arraycopy(chars, pos, chars, pos - 1, length - pos);
        length--;
        pos--;
      }
    }

    for (pos = rootLength + 1; pos < length; pos++) {
      // A lone . segment and its separator are removed; if it was the last segment, the result
      // keeps a trailing separator.
      if (chars[pos] == separator && chars[pos - 1] == '.' && (pos == rootLength + 1 || chars[pos - 2] == separator)) {
        if (pos == length - 1) {
          endsWithSeparator = true;
        }
        System.arraycopy(chars, pos + 1, chars, pos - 1, length - pos);
        length -= 2;
        pos--;
      }
    }

    for (pos = rootLength + 2; pos < length; pos++) {
      if (chars[pos] == separator && chars[pos - 1] == '.' && chars[pos - 2] == '.' && (pos == rootLength + 2 || chars[pos - 3] == separator)) {
        if (pos == rootLength + 2) {
          // A .. right after the root would climb above it, so the path is rejected; ../x and
          // /../x both give null.
          return null;
        }
        if (pos == length - 1) {
          endsWithSeparator = true;
        }
        // Searches back for the separator before the preceding segment and cuts from there through
        // this .. segment. Example: in /a/b/../c the cut removes b/../ and leaves /a/c.
        for (prev = pos - 4; prev >= rootLength; prev--) {
          if (chars[prev] == separator) {
            System.arraycopy(chars, pos + 1, chars, prev + 1, length - pos);
            length -= pos - prev;
            pos = prev + 1;
            break;
          }
        }

        // No earlier separator after the root means the preceding segment was the first, so
        // everything from the root through the .. goes, as when a/../b becomes b.
        if (prev < rootLength) {
          System.arraycopy(chars, pos + 1, chars, rootLength, length - pos);
          length -= pos + 1 - rootLength;
          pos = rootLength + 1;
        }
      }
    }

    if (length <= 0) {
      return "";
    }
    if (length <= rootLength) {
      return new String(chars, 0, length);
    }
    if (!endsWithSeparator || !keepTrailingSeparator) {
      length -= 1;
    }
    return new String(chars, 0, length);
  }

  private static int getRootLength(String s) {
    if (s == null) {
      return -1;
    }
    int length = s.length();
    if (length == 0) {
      return 0;
    }
    char first = s.charAt(0);
    if (first == ':') {
      return -1;
    }
    if (length == 1) {
      if (first == '~') {
        return 2;
      }
      return isSeparator(first) ? 1 : 0;
    }
    if (first == '~') {
      int slash = s.indexOf('/', 1);
      int backslash = s.indexOf('\\', 1);
      if (slash == -1 && backslash == -1) {
        // A ~name with no separator counts the whole text plus one as its root, so none of it is
        // normalized; a lone ~ likewise comes back as ~ plus a separator.
        return length + 1;
      }
      if (slash == -1) {
        slash = backslash;
      }
      if (backslash == -1) {
        backslash = slash;
      }
      return Math.min(slash, backslash) + 1;
    }
    char second = s.charAt(1);
    if (second == ':') {
      first = Character.toUpperCase(first);
      if (first >= 'A' && first <= 'Z') {
        if (length == 2 || !isSeparator(s.charAt(2))) {
          return 2;
        }
        // Drive forms: C: alone or C:x gives 2, C:/ or C:\ gives 3, and a non-letter before the
        // colon is rejected.
        return 3;
      }
      return -1;
    }
    if (isSeparator(first) && isSeparator(second)) {
      int slash = s.indexOf('/', 2);
      int backslash = s.indexOf('\\', 2);
      // Two leading separators start a server share; a missing or immediately doubled third
      // separator, as in // or ///x, is rejected.
      if (slash == -1 && backslash == -1 || slash == 2 || backslash == 2) {
        return -1;
      }
      if (slash == -1) {
        slash = backslash;
      }
      if (backslash == -1) {
        backslash = slash;
      }
      return Math.min(slash, backslash) + 1;
    }
    return isSeparator(first) ? 1 : 0;
  }

  private static boolean isSeparator(char c) {
    return c == '/' || c == '\\';
  }

  private static void throwNotNull(int i) {
    Object[] args = new Object[1];
    switch (i) {
      default:
        args[0] = "0";
        break;

      case 1:
        args[0] = "1";
        break;
    }

    String s = String.format("Argument %s for @NotNull parameter must not be null", args);
    throw new IllegalArgumentException(s);
  }
}
