/*
 * Maps action keys to display names and keystrokes in insertion order. Each key can be registered
 * only once. Outside release builds, a name already used by another key is reported on standard
 * error but still accepted. Looking up an unregistered key throws NotFoundException, and the views
 * of keys and mappings cannot be modified.
 */
package talvatra;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NameRegistry implements Context {

    private final Map entries = new LinkedHashMap();

    public NameRegistry() {
    }

    @Override
    public
    @NotNull
    String getName(@NotNull ActionId key) {
        NameEntry entry = (NameEntry) this.entries.get(key);
        if (entry == null) {
            throw new NotFoundException(key.getId() + " missing");
        } else {
            return entry.name;
        }
    }

    /**
     * A second registration of the same key fails the precondition; the returned entry is the one
     * that getName and getKeystroke later read.
     */
    public NameEntry register(ActionId key, String name) {
        Preconditions.check(!this.entries.containsKey(key));
        if (!Describer.isRelease()) {
            for (final Map.Entry entry : (Set<Map.Entry>) this.entries.entrySet()) {
                if (((NameEntry) entry.getValue()).name.equals(name)) {
                    System.err.println("Duplicate name: " + key + " vs. " + entry.getKey());
                    // Only the first clash is reported.
                    break;
                }

            }

        }

        final NameEntry entry = new NameEntry(name);
        this.entries.put(key, entry);
        return entry;
    }

    public Set getKeys() {
        return Collections.unmodifiableSet(this.entries.keySet());
    }

    public Map getMappings() {
        return Collections.unmodifiableMap(this.entries);
    }

    /**
     * A null result means the key is registered but has no keystroke; an unknown key throws
     * instead.
     */
    @Nullable
    public KeyBinding getKeystroke(final ActionId key) {
        final NameEntry entry = (NameEntry) this.entries.get(key);
        if (entry == null) {
            throw new NotFoundException("No mapping for " + key + " found");
        } else {
            return entry.keyBinding;
        }
    }
}
