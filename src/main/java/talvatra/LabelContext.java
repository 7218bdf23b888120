package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Knows the labels under which actions appear in menus.
 */
@FunctionalInterface
public interface LabelContext {
    @NotNull
    String labelOf(@NotNull ActionId action);
}
