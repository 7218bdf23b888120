/*
 * Keeps the recently used from/to location pairs and the patch and diff options in a settings
 * store. The pair list is loaded once in the constructor and rewritten in full on every addSource.
 * The boolean flags and the output file are read and written straight through the store on each
 * call.
 */
package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LastSourcesStore {
    private final SettingsStore preferences;
    private final SettingsList sourcesKey;
    private final List sources;

    public LastSourcesStore(SettingsStore preferences) {
        this.preferences = preferences;
        this.sourcesKey = preferences.getList("lastSources");
        this.sources = (List) SettingsAccess.readList(this.sourcesKey, new ArrayList(), (store) -> {
            return LocationPair.readFrom(store);
        });
    }

    public List getSources() {
        // Read-only view of the live list, so later addSource calls show through it.
        return Collections.unmodifiableList(this.sources);
    }

    public void addSource(@NotNull LocationPair pair) {
        if (pair == null) {
            reportNullArgument(0);
        }

        // Iterates a copy so that entries can be removed from the list during the loop; a pair
        // counts as a duplicate when both its from and to locations are equal.
        for (LocationPair existing : (List<LocationPair>) new ArrayList(this.sources)) {
            if (Objects.equals(existing.getFromLocation(), pair.getFromLocation()) && Objects.equals(existing.getToLocation(), pair.getToLocation())) {
                this.sources.remove(existing);
            }
        }

        // Newest first: with ten stored pairs, re-adding the fifth moves it to the front and keeps
        // ten, while adding a new pair makes eleven and the trim below drops the oldest.
        this.sources.add(0, pair);

        while (this.sources.size() > 10) {
            this.sources.remove(this.sources.size() - 1);
        }

        SettingsAccess.writeList(this.sources, this.sourcesKey);
    }

    /**
     * Each flag defaults to false when the store holds no value for it.
     */
    public boolean isIgnoreEolStyle() {
        return this.preferences.getBoolean("ignoreEolStyle", false);
    }

    public void setIgnoreEolStyle(boolean value) {
        this.preferences.setBoolean("ignoreEolStyle", value);
    }

    public boolean isIgnoreAllWhitespace() {
        return this.preferences.getBoolean("ignoreAllWhitespace", false);
    }

    public void setIgnoreAllWhitespace(boolean value) {
        this.preferences.setBoolean("ignoreAllWhitespace", value);
    }

    public boolean isIgnoreAmountOfWhitespace() {
        return this.preferences.getBoolean("ignoreAmountOfWhitespace", false);
    }

    public void setIgnoreAmountOfWhitespace(boolean value) {
        this.preferences.setBoolean("ignoreAmountOfWhitespace", value);
    }

    @Nullable
    public Path getOutputFile() {
        return SettingsAccess.readPath("outputFile", this.preferences);
    }

    public void setOutputFile(@Nullable Path path) {
        SettingsAccess.writePath("outputFile", path, this.preferences);
    }

    private static void reportNullArgument(int i) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }
}
