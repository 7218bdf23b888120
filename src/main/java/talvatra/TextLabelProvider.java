package talvatra;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Labels revisions of a file with their number, author and date, and with the path the file had
 * in a revision where that differs from its current path.
 */
abstract class TextLabelProvider {
    private final DateFormat dateFormat;
    private final boolean showPath;
    @Nullable
    private final FileKey path;

    /**
     * @param showPath whether labels name the file's path in revisions where it differs from path
     * @param path     the file's current path
     */
    protected TextLabelProvider(@NotNull final DateFormat dateFormat, final boolean showPath, @Nullable final FileKey path) {
        this.dateFormat = dateFormat;
        this.showPath = showPath;
        this.path = path;
    }

    /**
     * The revision's own label, such as its number.
     */
    public abstract String format(@NotNull RevisionValue value);

    @NotNull
    public String getText(@NotNull final RevisionValue value) {
        final StringBuilder text = new StringBuilder(format(value));
        final FileKey repository = value.getRepository();
        if (showPath && repository != null && !repository.equals(path)) {
            text.append(" (").append(repository).append(')');
        }
        if (value.getAuthor() != null) {
            text.append(" - ").append(value.getAuthor());
        }
        if (value.getDate() != null) {
            text.append(" - ").append(dateFormat.format(value.getDate()));
        }
        return text.toString();
    }
}
