package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Turns the entries of a menu model into display texts.
 */
public interface ItemFormatter {
    String formatAction(@NotNull ActionId action);

    String formatId(@NotNull String id);
}
