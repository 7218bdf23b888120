package talvatra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;

import com.miratra.util.io.FileContents;
import com.miratra.util.io.TextFormat;
import com.miratra.util.io.SizeLimit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The two sides of a file comparison, read for display: each side's text in its encoding, or no
 * text when the side has no file, is larger than the size limit or cannot be read.
 */
public final class CompareInput {
    private static final Logger2 log = LoggerFactory.getLogger("q.compare");

    @NotNull
    private final SideInput left;
    @NotNull
    private final SideInput right;

    private CompareInput(@NotNull final SideInput left, @NotNull final SideInput right) {
        this.left = left;
        this.right = right;
    }

    /**
     * Reads both sides; a side without contents (null) has no text.
     *
     * @param ignoreWhitespace whether the comparison ignores whitespace; the text is read unchanged
     * @param context          where read errors are reported
     */
    @NotNull
    public static CompareInput create(@NotNull final EncodedIo leftIo, @NotNull final EncodedIo rightIo, @Nullable final FileContents leftContents,
                                      @Nullable final FileContents rightContents, @Nullable final Boolean ignoreWhitespace,
                                      @NotNull final SizeLimit limit, @NotNull final ActionContext2 context) {
        return new CompareInput(read(leftIo, leftContents, limit, context), read(rightIo, rightContents, limit, context));
    }

    @NotNull
    public SideInput getLeft() {
        return left;
    }

    @NotNull
    public SideInput getRight() {
        return right;
    }

    @NotNull
    private static SideInput read(@NotNull final EncodedIo io, @Nullable final FileContents contents, @NotNull final SizeLimit limit,
                                  @NotNull final ActionContext2 context) {
        if (contents == null) {
            return side("", null, io.getEncoding());
        }
        try {
            final byte[] bytes = readBytes(contents, limit.getMaxSize());
            if (bytes == null) {
                return side("File too large to compare", null, io.getEncoding());
            }
            final StringWriter text = new StringWriter();
            try (Reader reader = io.createReader(new ByteArrayInputStream(bytes))) {
                reader.transferTo(text);
            }
            return side("", text.toString(), io.getEncoding());
        } catch (IOException e) {
            ErrorReporter.reportIoErrorInline(e, context, log);
            return side(e.getMessage() != null ? e.getMessage() : "", null, io.getEncoding());
        }
    }

    /**
     * The content's bytes; null when there are more than maxSize.
     */
    @Nullable
    private static byte[] readBytes(@NotNull final FileContents contents, final int maxSize) throws IOException {
        try (InputStream in = contents.createStream()) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[65536];
            int read;
            while ((read = in.read(buffer)) >= 0) {
                out.write(buffer, 0, read);
                if (out.size() > maxSize) {
                    return null;
                }
            }
            return out.toByteArray();
        }
    }

    @NotNull
    private static SideInput side(@NotNull final String title, @Nullable final String content, @Nullable final String encoding) {
        final TextFormat format = content != null ? DiffBuilder.lineEndingOf(content) : TextFormat.NONE;
        return new SideInput() {
            @NotNull
            @Override
            public String getTitle() {
                return title;
            }

            @Nullable
            @Override
            public String getContent() {
                return content;
            }

            @Nullable
            @Override
            public String getEncoding() {
                return encoding;
            }

            @NotNull
            @Override
            public TextFormat getResourceId() {
                return format;
            }
        };
    }
}
