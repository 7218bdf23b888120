package talvatra;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.ReaderFactory;
import com.miratra.util.io.SizeLimit;
import com.miratra.util.io.StreamSource2;

/**
 * A reusable buffer that holds the content of one compared side in memory, so it is read from its
 * source only once; each resolve replaces the previous content.
 */
public final class ContentBuffer implements ContentResolver {
    private final byte[] buffer;

    public ContentBuffer(final int size) {
        this.buffer = new byte[size];
    }

    /**
     * The buffered content of the reader's source; null when the reader has no source or the
     * content does not fit, so that it is read from the source directly.
     */
    @Nullable
    @Override
    public synchronized StreamSource2 resolve(@NotNull final ReaderFactory reader, @Nullable final SizeLimit limit) {
        if (!(reader instanceof StreamSource2) || limit != null && limit.getMaxSize() > buffer.length) {
            return null;
        }
        int length = 0;
        try (InputStream in = ((StreamSource2) reader).createStream()) {
            int read = 0;
            while (length < buffer.length && (read = in.read(buffer, length, buffer.length - length)) >= 0) {
                length += read;
            }
            if (read >= 0 && in.read() >= 0) {
                return null;
            }
        } catch (IOException e) {
            // Reading the source directly reports the error.
            return null;
        }
        final int size = length;
        return () -> new ByteArrayInputStream(buffer, 0, size);
    }
}
