package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Which kind of items a view currently shows, e.g. "directories", "files" or "changes"; listeners
 * are told when the kind changes.
 */
public interface ViewFilter {
    @NotNull
    String getKind();

    void addListener(@NotNull Runnable listener);
}
