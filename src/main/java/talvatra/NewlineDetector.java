package talvatra;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * An input stream that notes the kinds of line endings (LF, CRLF, CR) in the bytes read through
 * it, to tell whether a text mixes them.
 */
public final class NewlineDetector extends FilterInputStream {

    private static final int LF = 1;
    private static final int CRLF = 2;
    private static final int CR = 4;

    private int kindsSeen;
    private boolean pendingCr;

    public NewlineDetector(@NotNull final InputStream in) {
        super(in);
    }

    /**
     * Reads the whole stream and tells whether it uses at most one kind of line ending.
     */
    public static boolean hasConsistentLineEndings(@NotNull final InputStream in) throws IOException {
        final NewlineDetector detector = new NewlineDetector(in);
        final byte[] buffer = new byte[8192];
        while (detector.read(buffer, 0, buffer.length) >= 0) {
            // only reading
        }
        return !detector.hasInconsistentNewlines();
    }

    /**
     * Whether the bytes read so far use more than one kind of line ending; a CR at the end of
     * what was read counts as a CR line ending.
     */
    public boolean hasInconsistentNewlines() {
        final int kinds = pendingCr ? kindsSeen | CR : kindsSeen;
        return Integer.bitCount(kinds) > 1;
    }

    @Override
    public int read() throws IOException {
        final int b = super.read();
        if (b >= 0) {
            note((byte) b);
        }
        return b;
    }

    @Override
    public int read(final byte[] buffer, final int offset, final int length) throws IOException {
        final int count = super.read(buffer, offset, length);
        for (int i = 0; i < count; i++) {
            note(buffer[offset + i]);
        }
        return count;
    }

    @Override
    public long skip(final long n) throws IOException {
        // Skipped bytes would go unnoticed, so they are read instead.
        final byte[] buffer = new byte[(int) Math.min(8192, Math.max(0, n))];
        long skipped = 0;
        while (skipped < n) {
            final int count = read(buffer, 0, (int) Math.min(buffer.length, n - skipped));
            if (count < 0) {
                break;
            }
            skipped += count;
        }
        return skipped;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    private void note(final byte b) {
        if (pendingCr) {
            pendingCr = false;
            if (b == '\n') {
                kindsSeen |= CRLF;
                return;
            }
            kindsSeen |= CR;
        }

        if (b == '\r') {
            pendingCr = true;
        }
        else if (b == '\n') {
            kindsSeen |= LF;
        }
    }
}
