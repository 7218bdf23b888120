package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The tree columns shown at the time of a scan that need extra scanning; the extra scan options
 * are on only while such a column is shown.
 */
public final class ScanState {

    @NotNull
    private final List<?> columns;

    public ScanState(@NotNull List<?> columns) {
        this.columns = Collections.unmodifiableList(columns);
    }

    @NotNull
    public List<?> getColumns() {
        return columns;
    }

    /**
     * Whether the scan has to collect what the option gives: only when a column shows it.
     */
    public boolean isEnabled(@NotNull ScanOption option) {
        return !columns.isEmpty();
    }
}
