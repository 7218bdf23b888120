package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stores the layout a panel was left in, per layout key, and which layout it starts with.
 */
public interface PanelModel {
    @Nullable
    String getLayoutValue(@NotNull String key);

    void setLayoutValue(@NotNull String key, @Nullable String value);

    void setDefaultLayout(@NotNull String value);
}
