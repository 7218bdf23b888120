package talvatra;

import com.miratra.util.io.ResourceId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One side of a file comparison as shown: its title, its text in its encoding, whether it may be
 * edited, and the resource it was read from.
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
    private final ResourceId resourceId;

    public FileMeta(@NotNull final String title, @Nullable final String content, @Nullable final String encoding, final boolean editable,
                    @NotNull final ResourceId resourceId) {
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
    public ResourceId getResourceId() {
        return resourceId;
    }
}
