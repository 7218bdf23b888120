package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The problems found with the old and the new content of a changed file, shown instead of its
 * comparison.
 */
public final class ContentProblemInfo {
    @Nullable
    private final ContentProblem oldProblem;
    @Nullable
    private final ContentProblem newProblem;
    @NotNull
    private final FileKey path;

    public ContentProblemInfo(@Nullable final ContentProblem oldProblem, @Nullable final ContentProblem newProblem, @NotNull final FileKey path) {
        this.oldProblem = oldProblem;
        this.newProblem = newProblem;
        this.path = path;
    }

    /**
     * E.g. "Can't show the changes of /trunk/a.txt. Old content: Access denied."
     */
    @NotNull
    public String getMessage() {
        final StringBuilder message = new StringBuilder("Can't show the changes of ").append(path.getPath()).append('.');
        if (oldProblem != null) {
            message.append(" Old content: ").append(oldProblem.getMessage()).append('.');
        }
        if (newProblem != null) {
            message.append(" New content: ").append(newProblem.getMessage()).append('.');
        }
        return message.toString();
    }
}
