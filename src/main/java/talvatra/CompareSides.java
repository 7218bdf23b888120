package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The captions of the two sides of a compare window, e.g. "Before 42" and "42".
 */
public final class CompareSides {
    private final String left;
    private final String right;

    public CompareSides(@NotNull final String left, @NotNull final String right) {
        this.left = left;
        this.right = right;
    }
}
