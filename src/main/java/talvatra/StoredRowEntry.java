package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table layout kept in a settings section: column ids and shown column ids one per line, sort
 * states as "id:ascending" lines.
 */
public final class StoredRowEntry implements RowEntry {
    private static final String COLUMNS = "columns";
    private static final String VISIBLE_COLUMNS = "visibleColumns";
    private static final String SORT_STATES = "sortStates";

    private final SettingsStore settings;

    public StoredRowEntry(@NotNull final SettingsStore settings) {
        this.settings = settings;
    }

    @NotNull
    @Override
    public List<String> getColumnIds() {
        return readLines(COLUMNS);
    }

    @NotNull
    @Override
    public List<String> getVisibleColumnIds() {
        return readLines(VISIBLE_COLUMNS);
    }

    @NotNull
    @Override
    public List getSortStates() {
        final List<ColumnDescriptor> result = new ArrayList<>();
        for (final String line : readLines(SORT_STATES)) {
            final int colon = line.lastIndexOf(':');
            if (colon > 0) {
                result.add(new ColumnDescriptor(line.substring(0, colon), Boolean.parseBoolean(line.substring(colon + 1))));
            }
        }
        return result;
    }

    /**
     * The hidden columns are those of columnIds not shown, so they are not stored separately.
     */
    @Override
    public void store(@NotNull final List columnIds, @NotNull final List visibleColumnIds, @Nullable final List sortStates, @NotNull final List hiddenColumns) {
        settings.setString(COLUMNS, String.join("\n", (List<String>) columnIds));
        settings.setString(VISIBLE_COLUMNS, String.join("\n", (List<String>) visibleColumnIds));
        if (sortStates == null) {
            settings.remove(SORT_STATES);
        } else {
            final List<String> lines = new ArrayList<>();
            for (final ColumnDescriptor state : (List<ColumnDescriptor>) sortStates) {
                lines.add(state.getColumnId() + ":" + state.getSortState());
            }
            settings.setString(SORT_STATES, String.join("\n", lines));
        }
    }

    private List<String> readLines(final String key) {
        final String text = settings.getString(key, null);
        if (text == null || text.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(text.split("\n")));
    }
}
