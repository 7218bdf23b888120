package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * An ordered list of settings sections, held by a {@link SettingsStore}; it shares the lock of its
 * file, and what {@code write} changes is saved.
 */
public final class SettingsList {

    private final SettingsStore owner;
    private final List<SettingsStore> entries = new ArrayList<>();

    SettingsList(@NotNull final SettingsStore owner) {
        this.owner = owner;
    }

    /**
     * Runs the action while no one else changes these settings.
     */
    public <T> T read(@NotNull final Supplier<T> action) {
        return owner.runLocked(action);
    }

    /**
     * Runs the change while no one else reads or changes these settings, then saves them.
     */
    public <T> T write(@NotNull final Supplier<T> change) {
        final T result = owner.runLocked(change);
        owner.saveOrReport();
        return result;
    }

    /**
     * Replaces the entries by one new section per item, filled by the writer, and saves them.
     */
    public <T> void write(@NotNull final Collection<T> items, @NotNull final BiConsumer<? super T, SettingsStore> writer) {
        write(() -> {
            entries.clear();
            for (final T item : items) {
                final SettingsStore entry = owner.createSection();
                writer.accept(item, entry);
                entries.add(entry);
            }
            return null;
        });
    }

    @NotNull
    public List<SettingsStore> getEntries() {
        synchronized (owner.getLock()) {
            return new ArrayList<>(entries);
        }
    }

    /**
     * A new, empty section at the index.
     */
    @NotNull
    public SettingsStore createAt(final int index) {
        final SettingsStore entry = owner.createSection();
        insert(index, entry);
        return entry;
    }

    /**
     * A new, empty section at the end.
     */
    @NotNull
    public SettingsStore getSettings() {
        synchronized (owner.getLock()) {
            return createAt(entries.size());
        }
    }

    public void insert(final int index, @NotNull final SettingsStore entry) {
        synchronized (owner.getLock()) {
            entries.add(index, entry);
        }
    }

    public void remove(@NotNull final SettingsStore entry) {
        synchronized (owner.getLock()) {
            entries.remove(entry);
        }
    }

    /**
     * Drops all entries, so that the list is filled afresh.
     */
    public void reload() {
        synchronized (owner.getLock()) {
            entries.clear();
        }
    }
}
