package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The layout of a tool bar: action ids and separators in order. Compact (icon only) and visible
 * apply to the actions added after they are set.
 */
public final class MenuSpecBuilder {
    private final List<Entry> entries = new ArrayList<>();
    private boolean compact;
    private boolean visible = true;

    public MenuSpecBuilder() {
    }

    /**
     * Reads the layout stored under the name; when none is stored, the supplier's layout is saved
     * there and returned.
     */
    @NotNull
    public static MenuSpecBuilder loadOrCreate(@NotNull final String name, @NotNull final SettingsStore store, @NotNull final Supplier<MenuSpecBuilder> supplier) {
        final MenuSpecBuilder spec = store.runLocked(() -> {
            final SettingsStore stored = store.findChild(name);
            if (stored != null) {
                return read(stored);
            }
            final MenuSpecBuilder created = supplier.get();
            created.save(store.getChild(name));
            return created;
        });
        return Preconditions.checkNotNull(spec);
    }

    @NotNull
    private static MenuSpecBuilder read(@NotNull final SettingsStore store) {
        final MenuSpecBuilder spec = new MenuSpecBuilder();
        for (SettingsStore item : store.getList("items").getEntries()) {
            final String action = item.getString("action", null);
            if (action == null) {
                spec.addSeparator(item.getBoolean("line", true));
            } else {
                spec.entries.add(new Entry(ActionId.of(action), false, item.getBoolean("compact", false), item.getBoolean("visible", true)));
            }
        }
        return spec;
    }

    private void save(@NotNull final SettingsStore store) {
        store.getList("items").write(entries, (entry, item) -> {
            if (entry.action() == null) {
                item.setBoolean("line", entry.line());
            } else {
                item.setString("action", entry.action().getId());
                item.setBoolean("compact", entry.compact());
                item.setBoolean("visible", entry.visible());
            }
        });
    }

    public void add(@NotNull final ActionId action) {
        entries.add(new Entry(action, false, compact, visible));
    }

    /**
     * Adds a separator; a line separator is drawn, otherwise only a gap is left.
     */
    public void addSeparator(final boolean line) {
        entries.add(new Entry(null, line, false, true));
    }

    /**
     * Adds the actions of a group, set apart from what comes before by a separator line.
     */
    public void addGroup(@NotNull final List<ActionId> group) {
        if (!entries.isEmpty() && !endsWithSeparator()) {
            addSeparator(true);
        }
        for (ActionId action : group) {
            add(action);
        }
    }

    public void setCompact(final boolean compact) {
        this.compact = compact;
    }

    public void setVisible(final boolean visible) {
        this.visible = visible;
    }

    public boolean endsWithSeparator() {
        return !entries.isEmpty() && entries.get(entries.size() - 1).action() == null;
    }

    /**
     * Adds the visible actions of the layout that the panel has, and the separators, to the tool bar.
     */
    public void populate(@NotNull final MenuBuilder.ToolbarSink toolBar, @NotNull final PanelContext actions) {
        for (Entry entry : entries) {
            if (entry.action() == null) {
                toolBar.addSeparator(entry.line());
                continue;
            }
            final AbstractProgressTask action = actions.getAction(entry.action());
            if (action != null && entry.visible()) {
                toolBar.add(action, entry.compact());
            }
        }
    }

    private record Entry(@Nullable ActionId action, boolean line, boolean compact, boolean visible) {
    }
}
