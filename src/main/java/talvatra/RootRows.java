package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The rows of the commit roots table, taken from the set of roots.
 */
public final class RootRows {
    private RootRows() {
    }

    /**
     * A new list of the roots, so the table does not see later changes of the set.
     */
    @NotNull
    public static List of(@NotNull final Set roots) {
        return new ArrayList(roots);
    }
}
