package com.miratra.util.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.NotDirectoryException;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import talvatra.Logger2;
import talvatra.PathMode;

/**
 * Static helpers to copy, list, compare and delete files and streams, and to write text.
 */
public final class WriterUtils {

    private static final int BUFFER_SIZE = 65536;

    private WriterUtils() {
    }

    /**
     * The real (canonical) path where it exists; otherwise the absolute, normalized path.
     */
    @NotNull
    public static Path normalize(@NotNull Path path, @NotNull Logger2 log) {
        try {
            return path.toRealPath();
        } catch (NoSuchFileException e) {
            return path.toAbsolutePath().normalize();
        } catch (IOException e) {
            log.debug("Could not resolve real path of '" + path + "': " + e.getMessage());
            return path.toAbsolutePath().normalize();
        }
    }

    /**
     * The directory a program started on the path runs in: the path itself if it is a directory,
     * else the directory holding it, absolute and normalized.
     */
    @NotNull
    public static Path toPath(@NotNull Path path) {
        final Path absolute = path.toAbsolutePath().normalize();
        return Files.isDirectory(absolute) || absolute.getParent() == null ? absolute : absolute.getParent();
    }

    /**
     * The entries of a directory, sorted; empty for a missing path or a file.
     */
    @NotNull
    public static List<Path> listChildren(@NotNull Path directory) {
        final List<Path> result = new ArrayList<>();
        if (!Files.isDirectory(directory)) {
            return result;
        }
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(directory)) {
            for (Path child : stream) {
                result.add(child);
            }
        } catch (NoSuchFileException | NotDirectoryException e) {
            return result;
        } catch (IOException e) {
            throw new UncheckedIOException("Could not list '" + directory + "'.", e);
        }
        Collections.sort(result);
        return result;
    }

    public static boolean isEmptyDirectory(@NotNull Path directory) {
        if (!Files.isDirectory(directory)) {
            return false;
        }
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(directory)) {
            return !stream.iterator().hasNext();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * True if both paths denote the same file (which on a case-insensitive file system may be
     * spelled differently).
     */
    public static boolean isSamePath(@NotNull Path first, @NotNull Path second, @NotNull PathMode mode) {
        if (first.toAbsolutePath().normalize().equals(second.toAbsolutePath().normalize())) {
            return true;
        }
        try {
            return Files.exists(first) && Files.exists(second) && Files.isSameFile(first, second);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * True if the path lies at or below the directory.
     */
    public static boolean isWithin(@NotNull Path path, @NotNull Path directory) {
        return path.toAbsolutePath().normalize().startsWith(directory.toAbsolutePath().normalize());
    }

    /**
     * True if both paths are stored on the same file store; the nearest existing ancestor counts
     * for a path that doesn't exist yet.
     */
    public static boolean isSameFileSystem(@NotNull Path first, @NotNull Path second) {
        try {
            return Objects.equals(Files.getFileStore(existingAncestor(first)), Files.getFileStore(existingAncestor(second)));
        } catch (IOException e) {
            return false;
        }
    }

    public static void copy(@NotNull InputStream in, @NotNull OutputStream out) throws IOException {
        final byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) >= 0) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Writes the resource's content to the file, replacing it.
     */
    public static void copy(@Nullable URL resource, @NotNull Path target) throws IOException {
        if (resource == null) {
            throw new IOException("Missing resource for '" + target + "'.");
        }
        try (InputStream in = resource.openStream()) {
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public static void copy(@NotNull StreamSource2 source, @NotNull StreamSink sink) throws IOException {
        try (InputStream in = source.createStream(); OutputStream out = sink.openStream()) {
            copy(in, out);
        }
    }

    /**
     * Copies the file, replacing the target and keeping the modification time.
     */
    public static void copyFile(@NotNull Path source, @NotNull Path target) throws IOException {
        Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
    }

    /**
     * Copies the directory tree below source into target, replacing existing files.
     */
    public static void copyTree(@NotNull Path source, @NotNull Path target) throws IOException {
        Files.walkFileTree(source, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                Files.createDirectories(target.resolve(source.relativize(dir).toString()));
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                copyFile(file, target.resolve(source.relativize(file).toString()));
                return FileVisitResult.CONTINUE;
            }
        });
    }

    /**
     * Deletes the file or directory tree; true if nothing is left at the path.
     */
    public static boolean deleteRecursively(@NotNull Path path) {
        if (Files.isDirectory(path) && !Files.isSymbolicLink(path)) {
            for (Path child : listChildren(path)) {
                deleteRecursively(child);
            }
        }
        return PathNames.delete(path);
    }

    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // closing is best effort here
        }
    }

    /**
     * A writer that encodes to the charset and handles unmappable characters as given; fails for a
     * charset that can only decode.
     */
    @NotNull
    public static Writer createWriter(@NotNull Charset charset, @NotNull CodingErrorAction errorAction, @NotNull OutputStream out) throws UnsupportedEncodingException {
        if (!charset.canEncode()) {
            throw new UnsupportedEncodingException(charset.name());
        }
        return new OutputStreamWriter(out, charset.newEncoder().onMalformedInput(errorAction).onUnmappableCharacter(errorAction));
    }

    /**
     * Writes the byte order mark of a Unicode charset; other charsets have none.
     */
    public static void writeBom(@NotNull Charset charset, @NotNull OutputStream out) throws IOException {
        switch (charset.name()) {
            case "UTF-8" -> out.write(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});
            case "UTF-16BE" -> out.write(new byte[]{(byte) 0xFE, (byte) 0xFF});
            case "UTF-16LE" -> out.write(new byte[]{(byte) 0xFF, (byte) 0xFE});
            case "UTF-32BE" -> out.write(new byte[]{0, 0, (byte) 0xFE, (byte) 0xFF});
            case "UTF-32LE" -> out.write(new byte[]{(byte) 0xFF, (byte) 0xFE, 0, 0});
            default -> {
                // no byte order mark (the "UTF-16" encoder writes its own)
            }
        }
    }

    @NotNull
    public static String readText(@NotNull InputStream in) throws IOException {
        try (in) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    public static void writeText(@NotNull Path file, @NotNull String text) throws IOException {
        Files.writeString(file, text, StandardCharsets.UTF_8);
    }

    @NotNull
    public static InputStream openInputStream(@NotNull HttpURLConnection connection) throws IOException {
        return connection.getInputStream();
    }

    @NotNull
    public static String ensureTrailingSlash(@NotNull String path) {
        return path.endsWith("/") ? path : path + "/";
    }

    /**
     * The zip entry name of a directory: forward slashes and a trailing slash.
     */
    @NotNull
    public static String directoryEntryName(@NotNull String relativePath) {
        return ensureTrailingSlash(fileEntryName(relativePath));
    }

    /**
     * The zip entry name of a file: forward slashes, no leading slash.
     */
    @NotNull
    public static String fileEntryName(@NotNull String relativePath) {
        String name = relativePath.replace('\\', '/');
        while (name.startsWith("/")) {
            name = name.substring(1);
        }
        return name;
    }

    private static Path existingAncestor(Path path) {
        Path current = path.toAbsolutePath();
        while (current != null && !Files.exists(current)) {
            current = current.getParent();
        }
        return current != null ? current : path.toAbsolutePath().getRoot();
    }
}
