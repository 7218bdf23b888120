package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What a drop onto a table resolves to: the items it carries, or none when the drop is refused.
 */
public final class DropResult {
    public static final DropResult NONE = new DropResult(Collections.emptyList());

    @NotNull
    private final List items;

    private DropResult(@NotNull final List items) {
        this.items = items;
    }

    @NotNull
    public static DropResult of(@NotNull final List items) {
        return new DropResult(List.copyOf(items));
    }
}
