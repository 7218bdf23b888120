package talvatra;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Which items of a working copy tree a view shows; the default options show every item, ignored
 * ones included.
 */
public enum IgnoreOptions {
    DEFAULT;

    /**
     * The items the view shows at or below the parent: its child nodes and their files, all the way
     * down.
     */
    @NotNull
    public Set getVisibleItems(@NotNull final Object parent) {
        final Set result = new LinkedHashSet();
        collect(parent, result);
        return result;
    }

    private static void collect(@NotNull final Object parent, @NotNull final Set result) {
        if (!(parent instanceof Selectable)) {
            return;
        }
        final Selectable selectable = (Selectable) parent;
        result.addAll(selectable.getExtraChildren());
        for (Object child : selectable.getChildren()) {
            result.add(child);
            collect(child, result);
        }
    }
}
