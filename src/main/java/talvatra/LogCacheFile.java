/*
 * Random-access reader and writer for a binary file of big-endian ints, longs, one-byte booleans
 * and length-prefixed byte strings. Reads go through a 1 MiB window buffer filled from the file
 * channel and addressed by the logical position pos. Writes bypass the window and go straight to
 * the RandomAccessFile at pos; each write then drops the window and moves pos to just after the
 * written bytes. Callers steer reads and writes with setPosition and getPosition.
 */
package talvatra;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import lombok.SneakyThrows;

public class LogCacheFile {
    /**
     * PREV_BUFFER_SIZE plus MAX_CHUNK_SIZE equals BUFFER_SIZE, so a window that starts
     * PREV_BUFFER_SIZE bytes before pos still has room for MAX_CHUNK_SIZE bytes from pos onward.
     */
    private static final int BUFFER_SIZE = 1048576;
    private static final int PREV_BUFFER_SIZE = 838860;
    private static final int MAX_CHUNK_SIZE = 209716;

    private final RandomAccessFile raf;
    private final FileChannel channel;
    private final ByteBuffer buffer;
    private final Path path;
    private final boolean sequential;

    private long pos = 0;
    private long currentBufferSize = 0;
    /**
     * A currentBufferStart of -1 marks the window as empty; currentBufferSize is the byte count
     * returned by the last channel read.
     */
    private long currentBufferStart = -1;

    public LogCacheFile(Path path, final boolean withWriteAccess, final boolean useSequencialStrategy) throws FileNotFoundException {
      this.path = path;
      this.sequential = useSequencialStrategy;
      this.raf = new RandomAccessFile(path.toFile(), withWriteAccess ? "rw" : "r");  //NON-NLS
      this.channel = raf.getChannel();
      buffer = ByteBuffer.allocate(BUFFER_SIZE);
      // Big-endian order matches RandomAccessFile.writeInt and writeLong, so values written by
      // this class read back unchanged.
      buffer.order(ByteOrder.BIG_ENDIAN);
    }

    /**
     * Afterwards the field pos comes from the file pointer, not from the argument; setLength pulls
     * that pointer back to the new length only when it lay beyond it.
     */
    public void truncate(long pos) throws IOException {
        raf.setLength(pos);
        resetBuffer();
    }

    public long getPosition() {
      return pos;
    }

    public void close() throws IOException {
      raf.close();
    }

    public void setPosition(long pos) {
        this.pos = pos;
    }

    public long length() throws IOException {
        return raf.length();
    }
    
    public int readInt() {
        try {
            // An out-of-range buffer index is rethrown as CacheException2 carrying the buffer
            // position, the remaining bytes, the window start and size, and pos.
            return buffer.getInt(fillBuffer(4));
        } catch (IndexOutOfBoundsException e) {
            throw new CacheException2(e.getMessage() + " " + buffer.position() + " " + buffer.remaining() + " " + currentBufferStart + " " + currentBufferSize + " " + pos);
        }
    }

    public long readLong() {
        try {
            return buffer.getLong(fillBuffer(8));
        } catch (IndexOutOfBoundsException e) {
            throw new CacheException2(e.getMessage() + " " + buffer.position() + " " + buffer.remaining() + " " + currentBufferStart + " " + currentBufferSize + " " + pos);
        }
    }

    public boolean readBoolean() {
        try {
            return buffer.get(fillBuffer(1)) == 1;
        } catch (IndexOutOfBoundsException e) {
            throw new CacheException2(e.getMessage() + " " + buffer.position() + " " + buffer.remaining() + " " + currentBufferStart + " " + currentBufferSize + " " + pos);
        }
    }

    public String readString() throws IOException {
        return new String(readBytes(), "UTF-8");  //NON-NLS
    }

    /**
     * A negative length prefix is reported as a damaged file. Bytes are copied in chunks of at
     * most MAX_CHUNK_SIZE so that each chunk fits inside one window; a 500,000-byte value takes
     * chunks of 209,716, 209,716 and 80,568.
     */
    public byte[] readBytes() throws IOException {
        try {
            final int size = buffer.getInt(fillBuffer(4));
            if (size < 0) {
                throw new IOException("Log Cache file '" + path + "' seems to be corrupted. Please rebuild the Log Cache.");
            }
            final byte[] result = new byte[size];
            final int chunkSize = MAX_CHUNK_SIZE;
            int startPos = 0;
            while (startPos < result.length) {
                final int readSize = Math.min(result.length - startPos, chunkSize);
                buffer.position(fillBuffer(readSize));
                buffer.get(result, startPos, readSize);
                startPos += readSize;
            }
            return result;
        } catch (IndexOutOfBoundsException e) {
            throw new CacheException2(e.getMessage() + " " + buffer.position() + " " + buffer.remaining() + " " + currentBufferStart + " " + currentBufferSize + " " + pos);
        }
    }

    @SneakyThrows
    public void writeBoolean(final boolean value) {
      raf.seek(pos);
      raf.writeByte(value ? 1 : 0);
      resetBuffer();
    }

    @SneakyThrows
    public void writeInt(final int value) {
      raf.seek(pos);
      raf.writeInt(value);
      resetBuffer();
    }

    @SneakyThrows
    public void writeLong(final long value) {
      raf.seek(pos);
      raf.writeLong(value);
      resetBuffer();
    }

    public void writeString(String value) {
      // Encodes with UTF-8, matching the charset that readString decodes with.
      writeBytes(value.getBytes(StandardCharsets.UTF_8));
    }

    @SneakyThrows
    public void writeBytes(byte[] value) {
      raf.seek(pos);
      raf.writeInt(value.length);
      raf.write(value);
      resetBuffer();
    }

    private void resetBuffer() throws IOException {
        currentBufferStart = -1;
        currentBufferSize = 0;
        // The channel shares its file pointer with raf, so after a write the pointer sits just
        // past the written bytes and pos continues from there.
        pos = raf.getFilePointer();
    }

    @SneakyThrows
    private int fillBuffer(int size) {
        // Refills when the window is empty or when pos..pos+size does not lie inside it. Outside
        // sequential mode the window starts up to PREV_BUFFER_SIZE bytes before pos, which keeps
        // earlier data for backward reads. For example, pos 1,000,000 reads from 161,140 and
        // returns offset 838,860, while pos 100 reads from 0 and returns 100. The method returns
        // the buffer offset of pos and advances pos by size.
        if (currentBufferStart == -1 || pos < currentBufferStart || pos > currentBufferStart + currentBufferSize - size) {
            if (channel.size() < pos + size) {
                throw new IOException("Unexpected EOF.");
            }

            final long readStart = sequential ? pos : Math.max(0, pos - PREV_BUFFER_SIZE);
            channel.position(readStart);
            buffer.rewind();
            currentBufferSize = channel.read(buffer);
            currentBufferStart = readStart;

            buffer.rewind();
            final int bufferPos = (int) (pos - currentBufferStart);
            pos += size;
            return bufferPos;
        }

        final int bufferPos = (int) (pos - currentBufferStart);
        pos += size;
        return bufferPos;
    }
}
