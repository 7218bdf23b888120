package com.miratra.util.io;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static helpers to convert between paths and their string forms, and to name, create, move and
 * delete files.
 */
public final class PathNames {

    private PathNames() {
    }

    /**
     * Parses a path string; fails on a string the file system can't represent.
     */
    @NotNull
    public static Path toPath(@NotNull String path) {
        return Paths.get(path);
    }

    /**
     * Parses a path string, or returns null for null or a string that is no valid path.
     */
    @Nullable
    public static Path tryToPath(@Nullable String path) {
        if (path == null) {
            return null;
        }
        try {
            return Paths.get(path);
        } catch (InvalidPathException e) {
            return null;
        }
    }

    /**
     * The path as the operating system spells it (native separators).
     */
    @NotNull
    public static String toPathString(@NotNull Path path) {
        return path.toString();
    }

    /**
     * The absolute, normalized path in native spelling.
     */
    @NotNull
    public static String toAbsoluteString(@NotNull Path path) {
        return path.toAbsolutePath().normalize().toString();
    }

    /**
     * The path with forward slashes on every platform.
     */
    @NotNull
    public static String toPortableString(@NotNull Path path) {
        return path.toString().replace('\\', '/');
    }

    /**
     * The path as shown to the user in messages and labels.
     */
    @NotNull
    public static String toDisplayString(@NotNull Path path) {
        return path.toAbsolutePath().normalize().toString();
    }

    /**
     * The last name element, or the whole path for a root.
     */
    @NotNull
    public static String getName(@NotNull Path path) {
        final Path fileName = path.getFileName();
        return fileName != null ? fileName.toString() : path.toString();
    }

    /**
     * The last name element without its extension ("a.tar.gz" -> "a.tar").
     */
    @NotNull
    public static String toBaseName(@NotNull Path path) {
        final String name = getName(path);
        final int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * A string form for comparing paths: absolute, normalized, forward slashes, no trailing slash.
     */
    @NotNull
    public static String normalize(@NotNull Path path) {
        return normalize(path.toAbsolutePath().normalize().toString());
    }

    /**
     * A path string with forward slashes and without a trailing slash (except for a root).
     */
    @NotNull
    public static String normalize(@NotNull String path) {
        String result = path.replace('\\', '/');
        while (result.length() > 1 && result.endsWith("/") && !result.endsWith(":/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    @NotNull
    public static Path resolve(@NotNull Path parent, @NotNull String child) {
        return parent.resolve(child);
    }

    @NotNull
    public static Path resolve(@NotNull String parent, @NotNull String child) {
        return Paths.get(parent).resolve(child);
    }

    /**
     * Resolves a relative path below the root and fails if it is invalid or leads out of the root.
     */
    @NotNull
    public static Path resolveStrict(@NotNull Path root, @NotNull String relativePath) throws IOException {
        final Path result;
        try {
            result = root.resolve(relativePath).normalize();
        } catch (InvalidPathException e) {
            throw new IOException("Invalid path '" + relativePath + "' below '" + root + "'.", e);
        }
        if (!result.startsWith(root.normalize())) {
            throw new IOException("Path '" + relativePath + "' leads out of '" + root + "'.");
        }
        return result;
    }

    /**
     * Like {@link #resolveStrict(Path, String)}, but returns null instead of failing.
     */
    @Nullable
    public static Path resolveOrNull(@NotNull Path root, @NotNull String relativePath) {
        try {
            return resolveStrict(root, relativePath);
        } catch (IOException e) {
            return null;
        }
    }

    @NotNull
    public static Path resolveSibling(@NotNull Path path, @NotNull String name) {
        return path.resolveSibling(name);
    }

    /**
     * The sibling whose name is the path's name followed by the suffix ("a.port" -> "a.port.lock").
     */
    @NotNull
    public static Path appendSuffix(@NotNull Path path, @NotNull String suffix) {
        return path.resolveSibling(getName(path) + suffix);
    }

    public static boolean isDirectory(@NotNull Path path) {
        return Files.isDirectory(path);
    }

    public static boolean isRegularFile(@NotNull Path path) {
        return Files.isRegularFile(path);
    }

    /**
     * Creates the directory and its parents; true if the directory exists afterwards.
     */
    public static boolean createDirectories(@NotNull Path path) {
        try {
            Files.createDirectories(path);
            return true;
        } catch (IOException e) {
            return Files.isDirectory(path);
        }
    }

    /**
     * Deletes a file or empty directory; true if nothing is left at the path.
     */
    public static boolean delete(@NotNull Path path) {
        try {
            Files.deleteIfExists(path);
            return true;
        } catch (IOException e) {
            return !Files.exists(path);
        }
    }

    /**
     * Moves the file, replacing the target; fails with an unchecked exception.
     */
    public static void move(@NotNull Path source, @NotNull Path target) {
        try {
            Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not move '" + source + "' to '" + target + "'.", e);
        }
    }

    /**
     * Moves (renames) the file or directory, atomically where the file system can; false on failure.
     */
    public static boolean tryMove(@NotNull Path source, @NotNull Path target) {
        try {
            try {
                Files.move(source, target, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(source, target);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The file's size in bytes, 0 if it can't be read.
     */
    public static long getFileSize(@NotNull Path path) {
        try {
            return Files.size(path);
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * The file's modification time in milliseconds, 0 if it can't be read.
     */
    public static long getLastModified(@NotNull Path path) {
        try {
            return Files.getLastModifiedTime(path).toMillis();
        } catch (IOException e) {
            return 0;
        }
    }

    public static void markReadOnly(@NotNull Path path) {
        if (!path.toFile().setReadOnly()) {
            throw new UncheckedIOException(new IOException("Could not make '" + path + "' read-only."));
        }
    }

    /**
     * True if no process holds a lock on the file (probed by taking and releasing a lock).
     */
    public static boolean isUnlocked(@NotNull Path path) {
        try (FileChannel channel = FileChannel.open(path, StandardOpenOption.WRITE)) {
            final FileLock lock = channel.tryLock();
            if (lock == null) {
                return false;
            }
            lock.release();
            return true;
        } catch (OverlappingFileLockException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Opens a UTF-8 writer that creates or truncates the file.
     */
    @NotNull
    public static Writer openWriter(@NotNull Path path) throws IOException {
        return Files.newBufferedWriter(path, StandardCharsets.UTF_8);
    }
}
