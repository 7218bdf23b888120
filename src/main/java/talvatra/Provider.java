package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the children of an element of a tree.
 */
public interface Provider<T> {
    @NotNull
    List getChildren(@NotNull T parent);
}
