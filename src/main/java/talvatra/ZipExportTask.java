/*
 * Writes the files collected by AbstractFileWalker into a zip archive at the destination path.
 * collect opens a buffered, deflating ZipOutputStream and walks the collected paths with a
 * PathWalker. It adds one entry per directory or regular file, checking for cancellation before
 * each one. A file's CRC-32 is computed in its own pass over the file, before its bytes are copied
 * into the entry.
 */
package talvatra;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.miratra.util.io.PathNames;
import com.miratra.util.io.WriterUtils;
import org.jetbrains.annotations.NotNull;

final class ZipExportTask extends AbstractFileWalker {

    private final Path destination;

    public ZipExportTask(final Path source, @NotNull final Path destination, final boolean recursive, final boolean includeHidden) {
        super(source, recursive, includeHidden);

        this.destination = destination;
    }

    @Override
    public void collect(ErrorHandler errorHandler, CancelToken cancelToken) throws IOException {
        errorHandler.setProgress(0L, 1L);

        ZipOutputStream out = null;
        try {
            // 131072 bytes gives a 128 KiB buffer in front of the file stream.
            out = new ZipOutputStream(new BufferedOutputStream(Files.newOutputStream(this.destination), 131072));
            out.setMethod(ZipOutputStream.DEFLATED);

            final Iterator<Path> iterator = new PathWalker(getCollected(), errorHandler);
            while (iterator.hasNext()) {
                final Path file = iterator.next();
                // Checked before each entry, so a cancellation stops the export before the next
                // path is written.
                CancellationException.check(cancelToken);
                addEntry(file, out);
            }
            // Closing here finishes the archive and lets errors from writing its end propagate;
            // the quiet close in finally covers only paths that failed earlier.
            out.close();
        }
        finally {
            WriterUtils.closeQuietly(out);
        }
    }

    private void addEntry(final Path file, final ZipOutputStream out) throws IOException {
        final String relative = relativePath(file);
        // Paths for which relativePath returns null get no entry.
        if (relative == null) {
            return;
        }

        // Paths that are neither directories nor regular files, such as paths that no longer
        // exist, also get no entry.
        if (Files.isDirectory(file)) {
            // A directory entry carries no data, so it is opened and closed at once.
            final String dirPath = WriterUtils.directoryEntryName(relative);

            out.putNextEntry(new ZipEntry(dirPath));
            out.closeEntry();
        }
        else if (Files.isRegularFile(file)) {
            final String filePath = WriterUtils.fileEntryName(relative);

            final ZipEntry entry = new ZipEntry(filePath);
            entry.setTime(PathNames.getLastModified(file));
            entry.setSize(PathNames.getFileSize(file));
            // Time, size and CRC are set before putNextEntry, so each file is read twice: once
            // here for the checksum and once by copyFileTo.
            entry.setCrc(computeCrc32(file));

            out.putNextEntry(entry);
            try {
                copyFileTo(file, (OutputStream) out);
            }
            finally {
                // Runs even when copying fails, so the entry is closed before the exception
                // propagates.
                out.closeEntry();
            }
        }
    }

    private static long computeCrc32(final Path file) throws IOException {
        // Reads in 32 KiB chunks until read returns -1; an empty file yields the CRC of no bytes,
        // 0.
        final int BUFFER_SIZE = 32 * 1024;

        final byte[] buffer = new byte[BUFFER_SIZE];

        final CRC32 crc32 = new CRC32();
        try (final InputStream is = Files.newInputStream(file)) {
            int length = is.read(buffer);
            while (length >= 0) {
                crc32.update(buffer, 0, length);
                length = is.read(buffer);
            }
            return crc32.getValue();
        }
    }
}
