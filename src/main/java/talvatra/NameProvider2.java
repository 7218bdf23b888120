package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the name under which an item of a tree or table is shown and sorted.
 */
public interface NameProvider2 {

    @NotNull
    String getName(Object item);
}
