package talvatra;

import org.apache.subversion.javahl.types.DiffOptions;
import org.jetbrains.annotations.NotNull;

/**
 * The settings a line diff is computed with: which whitespace and line-ending differences count.
 */
public final class DiffSettings {
    @NotNull
    private final DiffOptions options;

    public DiffSettings(@NotNull final DiffOptions options) {
        this.options = options;
    }

    @NotNull
    public DiffOptions getOptions() {
        return options;
    }
}
