package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The check boxes of a tree's nodes: which nodes have one, whether it is checked, and toggling it.
 */
public interface NodeSelection2 {
    boolean isCheckable(@NotNull Object node);

    @NotNull
    CheckState getCheckState(@NotNull Object node);

    void toggleCheck(@NotNull Object node);
}
