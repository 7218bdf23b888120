package talvatra;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.StreamSource2;

/**
 * Why the content of one side of a change cannot be shown, e.g. because it cannot be read.
 */
public final class ContentProblem {
    @NotNull
    private final String message;

    private ContentProblem(@NotNull final String message) {
        this.message = message;
    }

    /**
     * The problem of reading the content, or null when it can be read. A missing side (null) is no
     * problem: the change adds or removes the file.
     */
    @Nullable
    public static ContentProblem detect(@Nullable final StreamSource2 content) {
        if (content == null) {
            return null;
        }
        try (InputStream stream = content.createStream()) {
            return null;
        } catch (final IOException e) {
            return new ContentProblem(e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName());
        }
    }

    @NotNull
    public String getMessage() {
        return message;
    }
}
