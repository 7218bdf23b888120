package talvatra;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import com.miratra.util.io.OptionsHolder;
import com.miratra.util.io.ReaderFactory;
import com.miratra.util.io.SizeLimit;
import com.miratra.util.io.StreamSource2;
import com.miratra.util.io.TextFormat;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads both sides of a comparison: up to the size limit, as text in each side's encoding, or as
 * binary when told so or when the content holds NUL bytes.
 */
final class DiffBuilder {

    private static final int BINARY_PROBE_SIZE = 8000;

    private final DiffSide left;
    private final DiffSide right;

    private DiffBuilder(DiffSide left, DiffSide right) {
        this.left = left;
        this.right = right;
    }

    /**
     * @param binary whether the sides are binary; null to detect it from their content
     */
    @NotNull
    public static DiffBuilder create(@NotNull OptionsHolder leftEncoding, @NotNull OptionsHolder rightEncoding,
                                     @NotNull StreamSource2 leftSource, @NotNull StreamSource2 rightSource,
                                     @Nullable Boolean binary, @NotNull SizeLimit limit, @NotNull ActionContext2 errors) {
        final byte[] leftBytes = read(leftSource, limit, errors);
        final byte[] rightBytes = read(rightSource, limit, errors);
        final boolean isBinary = binary != null ? binary : isBinary(leftBytes) || isBinary(rightBytes);
        return new DiffBuilder(toSide(leftBytes, leftEncoding, isBinary, errors),
                toSide(rightBytes, rightEncoding, isBinary, errors));
    }

    @NotNull
    public DiffSide getLeft() {
        return left;
    }

    @NotNull
    public DiffSide getRight() {
        return right;
    }

    private static byte[] read(StreamSource2 source, SizeLimit limit, ActionContext2 errors) {
        try (InputStream in = source.createStream()) {
            return in.readNBytes(limit.getMaxSize());
        } catch (IOException ex) {
            Dialogs.showError(null, "Compare", "Could not read the content.", ex.getMessage(), false, errors);
            return new byte[0];
        }
    }

    private static boolean isBinary(byte[] bytes) {
        final int length = Math.min(bytes.length, BINARY_PROBE_SIZE);
        for (int i = 0; i < length; i++) {
            if (bytes[i] == 0) {
                return true;
            }
        }
        return false;
    }

    private static DiffSide toSide(byte[] bytes, OptionsHolder encoding, boolean binary, ActionContext2 errors) {
        if (binary) {
            return new DiffSide("Binary content (" + bytes.length + " bytes)", TextFormat.NONE, true);
        }
        final String text = decode(bytes, encoding, errors);
        return new DiffSide(text, lineEndingOf(text), false);
    }

    private static String decode(byte[] bytes, OptionsHolder encoding, ActionContext2 errors) {
        if (!(encoding instanceof ReaderFactory)) {
            return new String(bytes, StandardCharsets.UTF_8);
        }
        try (Reader reader = ((ReaderFactory) encoding).createReader(new ByteArrayInputStream(bytes))) {
            final StringBuilder text = new StringBuilder(bytes.length);
            final char[] buffer = new char[8192];
            for (int count; (count = reader.read(buffer)) >= 0; ) {
                text.append(buffer, 0, count);
            }
            return text.toString();
        } catch (IOException ex) {
            Dialogs.showError(null, "Compare", "Could not decode the content.", ex.getMessage(), false, errors);
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /**
     * The one kind of line ending the text uses, NONE without any, MIXED_LINE_ENDINGS with several.
     */
    static TextFormat lineEndingOf(String text) {
        TextFormat found = TextFormat.NONE;
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            final TextFormat current;
            if (c == '\r') {
                if (i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                    current = TextFormat.CRLF;
                    i++;
                } else {
                    current = TextFormat.CR;
                }
            } else if (c == '\n') {
                current = TextFormat.LF;
            } else {
                continue;
            }
            if (found == TextFormat.NONE) {
                found = current;
            } else if (found != current) {
                return TextFormat.MIXED_LINE_ENDINGS;
            }
        }
        return found;
    }
}
