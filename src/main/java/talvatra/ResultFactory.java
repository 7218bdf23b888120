package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Turns the compared entries a task has fetched into the result that shows them.
 */
public interface ResultFactory {
    TaskResult collect(@NotNull List entries);
}
