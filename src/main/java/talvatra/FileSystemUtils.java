/*
 * Detects the host operating system once at class load and offers file checks that can treat
 * symbolic links specially. Symlink detection and target reading first ask FileUtils and, on
 * Unix-like systems only, fall back to parsing the output of "ls -ld". MIME detection consults a
 * caller-supplied extension map before sniffing the file content. Opening a file for reading
 * retries with a growing pause, and allows many more retries on Windows.
 */
package talvatra;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class FileSystemUtils {
    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.fsutils");

    /**
     * Set once in the static block from the lowercased "os.name" property; all stay false when
     * that property is missing.
     */
    public static final boolean isMac;
    public static final boolean isLinux;
    public static final boolean isBsd;
    public static final boolean isWindows;

    /**
     * True for Mac, Linux or BSD; every symlink helper returns early when this is false.
     */
    private static final boolean isUnixLike;

    static {
        String os = System.getProperty("os.name");
        String name = (os != null ? os.toLowerCase() : null);
        isMac = isMacOs(name);
        isLinux = isLinuxOs(name);
        isBsd = isBsdOs(name);
        isWindows = isWindowsOs(name);
        isUnixLike = isMac || isLinux || isBsd;
    }

    static boolean isMacOs(String name) {
        return name != null && (name.contains("mac") || name.contains("darwin"));
    }

    static boolean isLinuxOs(String name) {
        return name != null && (name.contains("linux") || name.contains("hp-ux") || name.contains("hpux"));
    }

    static boolean isBsdOs(String name) {
        // A name that matches both the Linux and the BSD tests counts only as Linux.
        return name != null && !isLinuxOs(name) && name.contains("bsd");
    }

    static boolean isWindowsOs(String name) {
        return name != null && name.contains("windows");
    }

    /**
     * True on Windows and on any unrecognised system.
     */
    public static boolean isOtherOs() {
        return !isUnixLike;
    }

    /**
     * Files.isDirectory follows links, so a link to a directory passes only when withSymlinks is
     * true.
     */
    public static boolean isDirectory(Path dir, boolean withSymlinks) {
        return dir != null && Files.isDirectory(dir) && (withSymlinks || !isSymlink(dir));
    }

    public static boolean isRegularFile(Path file, boolean withSymlinks) {
        return file != null && Files.isRegularFile(file) && (withSymlinks || !isSymlink(file));
    }

    public static boolean isSymlink(Path path) {
        if (isOtherOs()) {
            return false;
        } else {
            Boolean b = FileUtils.isSymlink(path);
            // When FileUtils gives a null answer, the check falls back to running ls.
            return b != null ? b : isSymlinkByLs(path);
        }
    }

    static boolean isSymlinkByLs(Path path) {
        String l = com.miratra.util.io.PathNames.toPathString(path);
        CommandRunner3 lsCmd = new CommandRunner3("ls", "-ld", l);
        String out = lsCmd.execute();
        // ls -ld prints the entry's type character first, which is "l" for a symbolic link; a
        // failed command yields false.
        return !lsCmd.hasFailed() && out.startsWith("l");
    }

    public static String readSymlinkTarget(Path path) {
        if (isOtherOs() || path == null) {
            return null;
        } else {
            String target = FileUtils.readLinkTarget(path);
            if (target != null) {
                return target;
            }
            try {
                String output = new CommandRunner3("ls", "-ld", com.miratra.util.io.PathNames.toPathString(path)).execute();
                if (output == null || !output.contains(" -> ")) {
                    return null;
                }
                // The target is the text after the last " -> "; for output "lrwx... link ->
                // /opt/app" this gives "/opt/app".
                int p = output.lastIndexOf(" -> ") + " -> ".length();
                return p <= output.length() ? output.substring(p).trim() : null;
            } catch (Throwable e) {
                LOG.warn("Could not read symlink target", e);
                return null;
            }
        }
    }

    @Nullable
    public static String detectMimeType(@Nullable Path path, @Nullable Map mimeTypesMap) {
        if (path == null || !Files.exists(path)) return null;
        if (!FileUtils.isRegularFile(path)) {
            throw new CacheException(String.format("Cannot detect mime type of %s. Not a file.", com.miratra.util.io.PathNames.toPathString(path)));
        }
        // A mapped extension answers without opening the file, so the readability check below is
        // skipped for it; a path without a dot looks up "".
        if (mimeTypesMap != null) {
            String extension = getExtension(path);
            if (mimeTypesMap.containsKey(extension)) {
                return (String)mimeTypesMap.get(extension);
            }
        }
        if (!path.toFile().canRead()) {
            throw new CacheException(String.format("Cannot read file %s.", com.miratra.util.io.PathNames.toPathString(path)));
        }
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(Files.newInputStream(path));
            // Only binary content is recognised; text files and read failures give null.
            return FileUtils.isBinary(in) ? "application/octet-stream" : null;
        } catch (IOException e) {
            // ignore
        } finally {
            com.miratra.util.io.WriterUtils.closeQuietly((Closeable)in);
        }
        return null;
    }

    public static InputStream openForReading(@Nullable Path path) {
        if (path == null) return null;
        if (!Files.exists(path) || !Files.isRegularFile(path) || !path.toFile().canRead()) {
            throw new CacheException("Cannot open file for reading: " + path);
        }
        // Windows gets up to 100 retries after the first failure and other systems get one. The
        // pause doubles 1, 2, 4 ... 64 and then stays at 100 ms, so on Windows the 101st failed
        // open throws CacheException wrapping that IOException.
        int max = isWindows ? 100 : 1;
        long time = 1;
        long count = 0;
        while (true) {
            InputStream in = null;
            try {
                in = new BufferedInputStream(Files.newInputStream(path));
                return in;
            } catch (IOException e) {
                com.miratra.util.io.WriterUtils.closeQuietly((Closeable)in);
                count++;
                if (count > max) {
                    throw new CacheException(e);
                }
            }
            try {
                // An interrupt only cuts the current pause short; the loop keeps retrying.
                Thread.sleep(time);
            } catch (InterruptedException e) {
                // ignore
            }
            time = Math.min(100L, time * 2);
        }
    }

    private static String getExtension(Path path) {
        String filename = com.miratra.util.io.PathNames.getName(path);
        if (filename == null) return null;

        // Uses the last dot: "a.tar.gz" gives "gz", ".bashrc" gives "bashrc", and "README" gives
        // "".
        int pos = filename.lastIndexOf(".");
        if (pos == -1) {
            return "";
        }
        return filename.substring(pos + 1);
    }
}
