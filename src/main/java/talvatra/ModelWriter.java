package talvatra;

import java.io.IOException;
import java.io.Writer;

import com.miratra.util.io.EncodingOptions;
import org.jetbrains.annotations.NotNull;

/**
 * Writes the text of a compare model with every line ending replaced by the given one.
 */
final class ModelWriter {

    private ModelWriter() {
    }

    public static void write(@NotNull ContentModel doc, @NotNull Writer out, @NotNull EncodingOptions lineEnding) throws IOException {
        final String text = doc.getText();
        final String separator = lineEnding.getSeparator();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (c != '\n' && c != '\r') {
                continue;
            }
            out.write(text, start, i - start);
            out.write(separator);
            if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                i++;
            }
            start = i + 1;
        }
        out.write(text, start, text.length() - start);
    }
}
