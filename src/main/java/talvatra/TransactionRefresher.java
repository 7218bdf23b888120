package talvatra;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Refreshes the transactions of a project, on request or when its working copies change. Its
 * methods run on the UI thread.
 */
public interface TransactionRefresher {
    /** Refreshes every set; forced refreshes only when the sets changed. */
    void refresh(@NotNull RefreshType kind, boolean forced);

    /** Refreshes the sets whose file lies below one of the URLs; null means all. */
    void refreshSets(@NotNull RefreshType kind, @Nullable Set urls, boolean forced);

    /** The transaction settings of the attached project; null while none is attached. */
    @Nullable
    TransactionSettings getSettings();
}
