package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Filters the rows of a table by the text of its filter field.
 */
@FunctionalInterface
public interface FilterFunction {
    /**
     * The rows that match the text in the fields the settings enable; all rows for no text.
     */
    @NotNull
    List apply(@Nullable String text, @NotNull FilterSettings columns);
}
