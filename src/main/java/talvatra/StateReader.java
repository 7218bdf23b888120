/*
 * Decides where the cache home directory and its port file live. forHome builds the port file path
 * without checking it. findExisting returns a location only when its port file is live, meaning
 * the file and its ".postlock" companion exist and the companion is locked. Before that check, a
 * cache error file is turned into a CacheVersionException. With a null home it tries the Windows
 * common-data home first, then the default home. Every instance created makes sure its home
 * directory exists and sets two system properties.
 */
package talvatra;

import com.miratra.sc.application.AppDirectories;
import com.miratra.util.io.PathNames;
import com.miratra.util.io.WriterUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class StateReader {
  private final Path home;
  private final Path portFile;

  public static StateReader defaultLocation() {
    return forHome(defaultHome());
  }

  public static StateReader forHome(final Path home) {
    final Path portFile = portFileFor(home);

    return new StateReader(home, portFile);
  }

  @Nullable
  public static StateReader findExisting(final Path home) throws IOException {
    if (home != null) {
      final Path portFile = findLivePortFile(home);

      return portFile != null ? new StateReader(home, portFile) : null;
    } else {
      // locateWindowsHome may return null, and findLivePortFile then returns null, so the search
      // falls through to the default home.
      final Path windowsHome = locateWindowsHome();
      final Path windowsPortFile = findLivePortFile(windowsHome);

      if (windowsPortFile != null) {
        return new StateReader(windowsHome, windowsPortFile);
      }

      final Path defaultHome = defaultHome();
      final Path defaultPortFile = findLivePortFile(defaultHome);

      if (defaultPortFile != null) {
        return new StateReader(defaultHome, defaultPortFile);
      }

      return null;
    }
  }

  /**
   * Every construction, including the candidates built in findExisting, overwrites
   * statuscache.home and talvatra.settings with this home.
   */
  private StateReader(final Path home, final Path portFile) {
    this.home = home;
    this.portFile = portFile;

    if (!Files.isDirectory(this.home)) {
      Preconditions.check(PathNames.createDirectories(this.home));
    }

    System.setProperty("statuscache.home", PathNames.toPathString(home));
    System.setProperty("talvatra.settings", PathNames.toPathString(home));
  }

  public Path getHome() {
    return home;
  }

  public Path getPortFile() {
    return portFile;
  }

  private static Path cacheDirFor(final Path home) {
    return home.resolve("statuscache-1");
  }

  /**
   * On Windows the file name is prefixed with the user name, so users sharing one common home get
   * separate port files.
   */
  private static Path portFileFor(final Path home) {
    final Path portFile;

    if (Platform.isWindows()) {
      portFile = home.resolve(UserIdentity.getUserName() + ".statuscache.port");
    } else {
      portFile = home.resolve("statuscache.port");
    }

    return portFile;
  }

  /**
   * The first line of an error file is parsed as a version. If it is not a number, that line
   * becomes the message and the version stays 0. For lines "3", "too old", "x" this gives version
   * 3, message "too old" and detail "x". For lines "bad", "y" it gives version 0, message "bad"
   * and detail "y". A file holding only "3", or an empty file, leaves the message null, so no
   * exception is thrown.
   */
  private static Path findLivePortFile(final Path home) throws IOException {
    if (home == null) {
      return null;
    }

    final Path errorFile = StatusCache.errorFile(home);
    if (errorFile != null && Files.isRegularFile(errorFile)) {
      try (final BufferedReader in = Files.newBufferedReader(errorFile)) {
        final String firstLine = in.readLine();
        long version = 0;
        String message;

        try {
          version = firstLine != null ? Long.parseLong(firstLine) : 0;
          message = in.readLine();
        } catch (final NumberFormatException numX) {
          message = firstLine;
        }

        if (message != null) {
          throw new CacheVersionException(message, in.readLine(), version);
        }
      }
    }

    final Path portFile = portFileFor(home);
    final Path postLock = PathNames.appendSuffix(portFile, ".postlock");

    // Any one of the three conditions means no live server, and null is returned.
    if (!Files.isRegularFile(portFile) || !Files.isRegularFile(postLock) || PathNames.isUnlocked(postLock)) {
      return null;
    }

    return portFile;
  }

  /**
   * A configured home is returned as it stands, without the statuscache-1 subdirectory appended.
   * The Windows common-data home is used only when running as a service. Otherwise the home is
   * statuscache-1 under the settings directory.
   */
  @Nullable
  private static Path defaultHome() {
    final Path configured = AppDirectories.getConfiguredHome();
    if (configured != null) {
      return configured;
    }

    if (Platform.isWindows() && isRunAsService()) {
      final Path windowsHome = locateWindowsHome();
      if (windowsHome != null) {
        return windowsHome;
      }
    }

    return cacheDirFor(AppDirectories.getSettingsDir());
  }

  @Nullable
  private static Path locateWindowsHome() {
    final Logger2 log = LoggerFactory.getLogger("talvatra.server");

    // Returns null when the native monitor support is unavailable, before any directory is
    // touched.
    if (!CoreMonitor.isAvailable()) {
      log.warn("JNA not present; can't determine Windows System home directory.");

      return null;
    }

    final Path currentSvnDir = WindowsCommonAppData.getCommonAppDataDir().resolve("TalvaTra");
    final Path updatedSvnDir = currentSvnDir.resolve("TalvaTra");

    final Path oldSvnDir = WindowsCommonAppData.getCommonAppDataDir().resolve("ExampleVendor");
    final Path currentOldSvnDir = oldSvnDir.resolve("TalvaTra");

    // Migration runs only while the new directory is absent. If the older vendor directory
    // contains nothing but the program's folder, the whole vendor directory is moved to the new
    // location. That move makes the old inner folder appear at updatedSvnDir.
    if (Files.isDirectory(currentOldSvnDir) && !Files.isDirectory(currentSvnDir)) {
      final List children = WriterUtils.listChildren(oldSvnDir);
      boolean moved = false;

      if (children.equals(Collections.singletonList(currentOldSvnDir)) && !Files.isDirectory(currentSvnDir)) {
        moved = PathNames.tryMove(oldSvnDir, currentSvnDir);
      }

      // If the move was not attempted or failed, the old tree is copied instead. A failed copy is
      // only logged, and the home path is still returned.
      if (!moved) {
        try {
          Files.createDirectories(updatedSvnDir);
          WriterUtils.copyTree(oldSvnDir, currentSvnDir);
        } catch (final IOException ioX) {
          log.error(ioX.getMessage(), ioX);
        }
      }
    }

    final Path oldOldSvnDir = WindowsCommonAppData.getCommonAppDataDir().resolve("LegacyVendor");
    final Path currentOldOldSvnDir = oldOldSvnDir.resolve("TalvaTra");

    // This second migration is skipped whenever the first one created the new directory.
    if (Files.isDirectory(currentOldOldSvnDir) && !Files.isDirectory(currentSvnDir)) {
      final List children = WriterUtils.listChildren(oldOldSvnDir);
      boolean moved = false;

      if (children.equals(Collections.singletonList(currentOldOldSvnDir)) && !Files.isDirectory(currentSvnDir)) {
        moved = PathNames.tryMove(oldOldSvnDir, currentSvnDir);
      }

      if (!moved) {
        try {
          Files.createDirectories(updatedSvnDir);
          WriterUtils.copyTree(oldOldSvnDir, currentSvnDir);
        } catch (final IOException ioX) {
          log.error(ioX.getMessage(), ioX);
        }
      }
    }

    // The result is statuscache-1 under the nested program folder in the common application data
    // directory, whether or not migration succeeded.
    return cacheDirFor(updatedSvnDir);
  }

  /**
   * On Windows the answer comes only from a boolean preference, which defaults to false.
   */
  private static boolean isRunAsService() {
    if (!Platform.isWindows()) {
      return false;
    }

    if (Preferences.getBoolean("exe4j.isService", false)) {
      return true;
    }

    return false;
  }
}
