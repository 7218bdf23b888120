package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The title a file chooser dialog shows, passed among its options.
 */
public final class DialogTitle {
    @NotNull
    private final String title;

    public DialogTitle(@NotNull String title) {
        this.title = title;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title;
    }
}
