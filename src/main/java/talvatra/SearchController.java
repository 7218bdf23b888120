package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The search of a project window.
 */
public interface SearchController {
    @NotNull
    AbstractProgressTask createSearchAction();
}
