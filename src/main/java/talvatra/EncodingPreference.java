package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.DetectingReaderFactory;
import com.miratra.util.io.EncodingOptions;
import com.miratra.util.io.StreamSource2;

/**
 * The charset in which local text files are read and written unless their svn:mime-type names one;
 * kept in a settings section.
 */
public final class EncodingPreference implements EncodedIoFactory {
    private static final String ENCODING_KEY = "encoding";

    private final SettingsStore store;
    private final String defaultEncoding;

    /**
     * A preference held in memory that starts with the given charset.
     */
    public EncodingPreference(@NotNull String defaultEncoding) {
        this.store = new SettingsStore();
        this.defaultEncoding = defaultEncoding;
    }

    /**
     * A preference kept in the section; without a stored value the platform charset applies.
     */
    public EncodingPreference(@NotNull SettingsStore store) {
        this.store = store;
        this.defaultEncoding = Environment.getDefaultEncoding();
    }

    @NotNull
    public String getEncoding() {
        final String encoding = store.getString(ENCODING_KEY, null);
        return encoding != null ? encoding : defaultEncoding;
    }

    public void setEncoding(@Nullable String encoding) {
        store.setString(ENCODING_KEY, encoding);
    }

    public void copyFrom(@NotNull EncodingPreference preference) {
        setEncoding(preference.getEncoding());
    }

    @NotNull
    @Override
    public EncodedIo create(@Nullable EncodingSettings settings) {
        final String encoding = settings != null ? settings.getEncoding() : null;
        // Settings that are a file's content (a compared side) stay its source, read through the io.
        if (settings instanceof StreamSource2 source) {
            return new SourceTextIo(encoding != null ? encoding : getEncoding(), settings.getLineEnding(), source);
        }
        return new TextIo(encoding != null ? encoding : getEncoding(), settings != null ? settings.getLineEnding() : null);
    }

    /**
     * The text io of a file's content, which opens that content too.
     */
    private static final class SourceTextIo extends TextIo implements StreamSource2 {
        @NotNull
        private final StreamSource2 source;

        SourceTextIo(@NotNull String encoding, @Nullable String lineEnding, @NotNull StreamSource2 source) {
            super(encoding, lineEnding);
            this.source = source;
        }

        @NotNull
        @Override
        public InputStream createStream() throws IOException {
            return source.createStream();
        }
    }

    private static class TextIo implements EncodedIo {
        private final String encoding;
        @Nullable
        private final String lineEnding;

        TextIo(@NotNull String encoding, @Nullable String lineEnding) {
            this.encoding = encoding;
            this.lineEnding = lineEnding;
        }

        @NotNull
        @Override
        public String getEncoding() {
            return encoding;
        }

        @Nullable
        @Override
        public String getLineEnding() {
            return lineEnding;
        }

        /**
         * The line separator of the svn:eol-style; null where it names none.
         */
        @Nullable
        @Override
        public EncodingOptions getOptions() {
            if (lineEnding == null) {
                return null;
            }
            switch (lineEnding) {
                case "LF":
                    return EncodingOptions.LF;
                case "CRLF":
                    return EncodingOptions.CRLF;
                case "CR":
                    return EncodingOptions.CR;
                case "native":
                    return "\r\n".equals(System.lineSeparator()) ? EncodingOptions.CRLF : EncodingOptions.LF;
                default:
                    return null;
            }
        }

        /**
         * A UTF-8 byte order mark is skipped.
         */
        @NotNull
        @Override
        public Reader createReader(@NotNull InputStream in) throws IOException {
            final boolean utf8 = StandardCharsets.UTF_8.name().equalsIgnoreCase(encoding) || "UTF8".equalsIgnoreCase(encoding);
            return new InputStreamReader(utf8 ? DetectingReaderFactory.stripUtf8Bom(in) : in, encoding);
        }

        @NotNull
        @Override
        public Writer createWriter(@NotNull OutputStream out) throws IOException {
            return new OutputStreamWriter(out, encoding);
        }
    }
}
