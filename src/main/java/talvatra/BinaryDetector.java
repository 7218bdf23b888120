package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.StreamSource2;

/**
 * Tells binary files from text files by their first bytes: a text file has no NUL byte (unless
 * its encoding is a UTF-16 or UTF-32 one) and decodes without error in its encoding.
 */
final class BinaryDetector {
    private final int maxBytes;

    BinaryDetector(final int maxBytes) {
        this.maxBytes = maxBytes;
    }

    /**
     * What makes the file binary, or null if its first bytes are text in the encoding.
     */
    @Nullable
    public BinaryMatch detect(@NotNull final EncodedIo io, @NotNull final StreamSource2 source) throws IOException {
        final byte[] bytes;
        try (InputStream in = source.createStream()) {
            bytes = in.readNBytes(maxBytes);
        }

        final String encoding = io.getEncoding();
        final boolean wideEncoding = encoding.toUpperCase(Locale.ROOT).startsWith("UTF-16") || encoding.toUpperCase(Locale.ROOT).startsWith("UTF-32");
        if (!wideEncoding) {
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] == 0) {
                    return new BinaryMatch(i, "NUL byte");
                }
            }
        }

        if (!Charset.isSupported(encoding)) {
            return null;
        }
        final CharsetDecoder decoder = Charset.forName(encoding).newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        final ByteBuffer in = ByteBuffer.wrap(bytes);
        final CharBuffer out = CharBuffer.allocate(8192);
        // The input may end within a character when it was cut at maxBytes, so only errors before
        // the end count.
        final boolean complete = bytes.length < maxBytes;
        while (true) {
            final CoderResult result = decoder.decode(in, out, complete);
            if (result.isError()) {
                return new BinaryMatch(in.position(), "Invalid " + encoding + " byte sequence");
            }
            if (result.isOverflow()) {
                out.clear();
                continue;
            }
            return null;
        }
    }
}
