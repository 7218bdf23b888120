package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Something whose transaction sets can be refreshed on request.
 */
public interface HostContext {
    /** Refreshes the sets; forced refreshes even those that look up to date. */
    void refresh(@NotNull RefreshType kind, boolean forced);

    /** Refreshes every set manually. */
    void refreshAll();
}
