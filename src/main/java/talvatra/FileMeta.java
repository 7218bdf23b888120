package talvatra;

import java.util.ArrayList;
import java.util.List;

import com.miratra.util.io.TextFormat;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One side of a file comparison as shown: its title, its text in its encoding, whether it may be
 * edited, and the line endings of its text.
 */
public final class FileMeta {
    @NotNull
    private final String title;
    @Nullable
    private final String content;
    @Nullable
    private final String encoding;
    private final boolean editable;
    @NotNull
    private final TextFormat resourceId;

    public FileMeta(@NotNull final String title, @Nullable final String content, @Nullable final String encoding, final boolean editable,
                    @NotNull final TextFormat resourceId) {
        this.title = title;
        this.content = content;
        this.encoding = encoding;
        this.editable = editable;
        this.resourceId = resourceId;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    /**
     * The text; null when the side has no file.
     */
    @Nullable
    public String getContent() {
        return content;
    }

    @Nullable
    public String getEncoding() {
        return encoding;
    }

    public boolean isEditable() {
        return editable;
    }

    @NotNull
    public TextFormat getResourceId() {
        return resourceId;
    }

    /**
     * The side as the compare reads it: the content's lines, each with its line separator; no
     * content reads as an unreadable side.
     */
    @NotNull
    public FileSide toFileSide() {
        final List<String> lines = new ArrayList<>();
        if (content != null) {
            int start = 0;
            for (int i = 0; i < content.length(); i++) {
                final char c = content.charAt(i);
                if (c == '\r' && i + 1 < content.length() && content.charAt(i + 1) == '\n') {
                    i++;
                }
                if (c == '\n' || c == '\r') {
                    lines.add(content.substring(start, i + 1));
                    start = i + 1;
                }
            }
            if (start < content.length()) {
                lines.add(content.substring(start));
            }
        }
        return new FileSide(lines, false, false, content == null, resourceId);
    }
}
