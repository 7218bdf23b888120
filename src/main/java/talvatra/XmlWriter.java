package talvatra;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes an XML document element by element to a stream. Attributes are written right after their
 * element is started; an element with child elements puts each child and its end tag on a line
 * of its own.
 */
final class XmlWriter {
    @NotNull
    private final Writer out;
    /** The names of the open elements, innermost first. */
    private final Deque<String> names = new ArrayDeque<>();
    /** Per open element, whether it has child elements. */
    private final Deque<Boolean> hasChildren = new ArrayDeque<>();
    private boolean startTagOpen;

    XmlWriter(@NotNull final OutputStream stream, @NotNull final String encoding) throws IOException {
        out = new OutputStreamWriter(stream, encoding);
        out.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
    }

    void startElement(@NotNull final String name) throws IOException {
        finishStartTag();
        if (!names.isEmpty()) {
            hasChildren.pop();
            hasChildren.push(Boolean.TRUE);
            out.write('\n');
        }
        out.write('<');
        out.write(name);
        names.push(name);
        hasChildren.push(Boolean.FALSE);
        startTagOpen = true;
    }

    void writeAttribute(@NotNull final String name, @NotNull final String value) throws IOException {
        Preconditions.check(startTagOpen, "Attributes must follow the start of their element");
        out.write(' ');
        out.write(name);
        out.write("=\"");
        out.write(escape(value, true));
        out.write('"');
    }

    /**
     * Writes the text as content of the open element; null writes nothing.
     *
     * @param cdata whether the text goes into a CDATA section instead of being escaped
     */
    void writeText(@Nullable final String text, final boolean cdata) throws IOException {
        finishStartTag();
        if (text == null) {
            return;
        }
        if (cdata) {
            out.write("<![CDATA[");
            out.write(text.replace("]]>", "]]]]><![CDATA[>"));
            out.write("]]>");
        } else {
            out.write(escape(text, false));
        }
    }

    void endElement() throws IOException {
        final String name = names.pop();
        final boolean children = hasChildren.pop();
        if (startTagOpen) {
            out.write("/>");
            startTagOpen = false;
            return;
        }
        if (children) {
            out.write('\n');
        }
        out.write("</");
        out.write(name);
        out.write('>');
    }

    void close() throws IOException {
        try {
            out.write('\n');
            out.flush();
        } finally {
            out.close();
        }
    }

    private void finishStartTag() throws IOException {
        if (startTagOpen) {
            out.write('>');
            startTagOpen = false;
        }
    }

    @NotNull
    private static String escape(@NotNull final String text, final boolean attribute) {
        final StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            switch (c) {
                case '&' -> result.append("&amp;");
                case '<' -> result.append("&lt;");
                case '>' -> result.append("&gt;");
                case '"' -> result.append(attribute ? "&quot;" : "\"");
                default -> result.append(c);
            }
        }
        return result.toString();
    }
}
