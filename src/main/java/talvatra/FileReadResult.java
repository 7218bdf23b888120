package talvatra;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.miratra.util.io.ReaderFactory;
import com.miratra.util.io.SizeLimit;
import com.miratra.util.io.StreamSource2;
import com.miratra.util.io.TextFormat;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One side of a compared file as read: its lines with their separators, whether it is binary or
 * too large to compare, and its line-ending format.
 */
public final class FileReadResult {
    @NotNull
    private final List<String> lines;
    private final boolean binary;
    private final boolean tooLarge;
    private final boolean readable;
    @NotNull
    private final TextFormat format;

    private FileReadResult(@NotNull final List<String> lines, final boolean binary, final boolean tooLarge, final boolean readable, @NotNull final TextFormat format) {
        this.lines = lines;
        this.binary = binary;
        this.tooLarge = tooLarge;
        this.readable = readable;
        this.format = format;
    }

    /**
     * Reads the content with the reader.
     *
     * @param limit       the size the content may have, or null for any
     * @param override    the format to report instead of the detected one, or null
     * @param content     the bytes to read; null if the reader is itself the source
     * @param readBinary  whether binary content is read as text anyway
     * @param maxFileSize the largest size compared, 0 or less for no maximum
     */
    @NotNull
    public static FileReadResult read(@NotNull final ReaderFactory reader, @Nullable final SizeLimit limit, @Nullable final TextFormat override,
                                      @Nullable final StreamSource2 content, final boolean readBinary, final int maxFileSize,
                                      @NotNull final CancelToken cancel) throws IOException, CancellationException {
        final StreamSource2 source = content != null ? content : reader instanceof StreamSource2 ? (StreamSource2) reader : null;
        if (source == null) {
            return new FileReadResult(Collections.emptyList(), false, false, false, TextFormat.NONE);
        }
        if (limit != null && maxFileSize > 0 && limit.getMaxSize() > maxFileSize) {
            return new FileReadResult(Collections.emptyList(), false, true, true, TextFormat.NONE);
        }
        if (!readBinary) {
            try (InputStream in = new BufferedInputStream(source.createStream())) {
                if (FileUtils.isBinary(in)) {
                    return new FileReadResult(Collections.emptyList(), true, false, true, TextFormat.NONE);
                }
            }
        }

        final List<String> lines = new ArrayList<>();
        boolean lf = false;
        boolean crlf = false;
        boolean cr = false;
        try (Reader in = reader.createReader(source.createStream())) {
            final StringBuilder line = new StringBuilder();
            int c = in.read();
            while (c >= 0) {
                CancellationException.check(cancel);
                line.append((char) c);
                int next = in.read();
                if (c == '\r' && next == '\n') {
                    line.append('\n');
                    crlf = true;
                    next = in.read();
                } else if (c == '\r') {
                    cr = true;
                } else if (c == '\n') {
                    lf = true;
                }
                if (c == '\r' || c == '\n') {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                c = next;
            }
            if (line.length() > 0) {
                lines.add(line.toString());
            }
        }

        final int kinds = (lf ? 1 : 0) + (crlf ? 1 : 0) + (cr ? 1 : 0);
        final TextFormat detected = kinds > 1 ? TextFormat.MIXED_LINE_ENDINGS : lf ? TextFormat.LF : crlf ? TextFormat.CRLF : cr ? TextFormat.CR : TextFormat.NONE;
        return new FileReadResult(lines, false, false, true, override != null ? override : detected);
    }

    @NotNull
    public List<String> getLines() {
        return lines;
    }

    public boolean isBinary() {
        return binary;
    }

    public boolean isTooLarge() {
        return tooLarge;
    }

    /**
     * False when there was no content to read.
     */
    public boolean isReadable() {
        return readable;
    }

    @NotNull
    public TextFormat getFormat() {
        return format;
    }
}
