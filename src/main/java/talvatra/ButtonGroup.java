package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Radio options of which at most one is selected: selecting one clears the others, even when they
 * sit in different composites.
 */
public final class ButtonGroup {
    private final List<ComboWidget> options = new ArrayList<>();

    void add(@NotNull ComboWidget option) {
        options.add(option);
    }

    /**
     * Clears the selection of all options but the given one.
     */
    void selected(@NotNull ComboWidget option) {
        for (final ComboWidget other : options) {
            if (other != option) {
                other.deselect();
            }
        }
    }
}
