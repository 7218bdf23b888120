package talvatra;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Log Cache file of length-prefixed records, one per revision, addressed by their offsets in the
 * file; the subclass says how a record is encoded.
 */
abstract class RecordStorage<T> {
    @NotNull
    private final Path path;
    @Nullable
    private LogCacheFile file;

    RecordStorage(@NotNull Path path) {
        this.path = path;
    }

    /**
     * Opens the file (creating it when writable) until close is called.
     */
    public void open(boolean withWriteAccess, boolean sequential) throws IOException {
        Preconditions.check(file == null, "already open");
        file = new LogCacheFile(path, withWriteAccess, sequential);
    }

    public void close() throws IOException {
        if (file != null) {
            file.close();
            file = null;
        }
    }

    /**
     * Appends the record and returns its offset.
     */
    public long write(@NotNull T record) throws IOException {
        final LogCacheFile f = openFile();
        final long offset = f.length();
        f.setPosition(offset);
        f.writeBytes(encode(record));
        return offset;
    }

    @NotNull
    public T read(long offset) throws IOException {
        final LogCacheFile f = openFile();
        f.setPosition(offset);
        return decode(new DataInputStream(new ByteArrayInputStream(f.readBytes())));
    }

    /**
     * The offset of the last byte of the record that starts at the offset.
     */
    public long endOffset(long offset) throws IOException {
        final LogCacheFile f = openFile();
        f.setPosition(offset);
        return offset + 4 + f.readInt() - 1;
    }

    public void truncate(long length) throws IOException {
        openFile().truncate(length);
    }

    /**
     * Closes and deletes the file.
     */
    public void clear() throws IOException {
        close();
        Files.deleteIfExists(path);
    }

    @NotNull
    private LogCacheFile openFile() throws IOException {
        if (file == null) {
            throw new IOException("'" + path + "' is not open.");
        }
        return file;
    }

    @NotNull
    protected abstract byte[] encode(@NotNull T record) throws IOException;

    @NotNull
    protected abstract T decode(@NotNull DataInputStream in) throws IOException;
}
