package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Names file nodes and named items by their own name, and any other item by its text.
 */
public class DefaultNameProvider implements NameProvider2 {

    @Override
    @NotNull
    public String getName(final Object item) {
        if (item instanceof FileNode) {
            return ((FileNode) item).getName();
        }
        if (item instanceof NamedItem) {
            return ((NamedItem) item).getName();
        }
        return String.valueOf(item);
    }
}
