package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The stored split of a window's panes (relative weights, kept under a key of a settings store).
 */
public class Layout {

    @NotNull
    private final String key;
    @NotNull
    private final SettingsStore store;

    public Layout(@NotNull final String key, @NotNull final SettingsStore store) {
        this.key = key;
        this.store = store;
    }

    /**
     * The stored weights, or the defaults when none (or a different number) are stored.
     */
    @NotNull
    public int[] getWeights(@NotNull final int... defaults) {
        final String value = store.getString(key, null);
        if (value == null) {
            return defaults;
        }
        final String[] parts = value.split(",");
        if (parts.length != defaults.length) {
            return defaults;
        }
        final int[] weights = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                weights[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException ex) {
            return defaults;
        }
        return weights;
    }

    public void setWeights(@NotNull final int[] weights) {
        final StringBuilder value = new StringBuilder();
        for (int weight : weights) {
            if (value.length() > 0) {
                value.append(',');
            }
            value.append(weight);
        }
        store.setString(key, value.toString());
    }
}
