package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Two actions that belong together, such as select all and deselect all.
 */
public final class FieldPair {
    private final AbstractProgressTask first;
    private final AbstractProgressTask second;

    public FieldPair(@NotNull final AbstractProgressTask first, @NotNull final AbstractProgressTask second) {
        this.first = first;
        this.second = second;
    }

    @NotNull
    public AbstractProgressTask first() {
        return first;
    }

    @NotNull
    public AbstractProgressTask second() {
        return second;
    }
}
