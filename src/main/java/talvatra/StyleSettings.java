package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Stored on/off options of a view, such as how a compare window compares.
 */
public interface StyleSettings {
    boolean getBoolean(@NotNull String key, boolean defaultValue);

    void setBoolean(@NotNull String key, boolean value);
}
