package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The layout of the main window's file table, kept in its settings section.
 */
public final class MainFrameFileTable implements FileTable {
    private final StoredRowEntry layout;

    public MainFrameFileTable(@NotNull final SettingsStore settings) {
        this.layout = new StoredRowEntry(settings);
    }

    @NotNull
    @Override
    public List<String> getColumnIds() {
        return layout.getColumnIds();
    }

    @NotNull
    @Override
    public List<String> getVisibleColumnIds() {
        return layout.getVisibleColumnIds();
    }

    @NotNull
    @Override
    public List getSortStates() {
        return layout.getSortStates();
    }

    @Override
    public void store(@NotNull final List columnIds, @NotNull final List visibleColumnIds, @Nullable final List sortStates, @NotNull final List hiddenColumns) {
        layout.store(columnIds, visibleColumnIds, sortStates, hiddenColumns);
    }
}
