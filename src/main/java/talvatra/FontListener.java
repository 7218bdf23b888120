package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Told about the current fonts when it registers and again whenever the settings change.
 */
public interface FontListener {
    void fontChanged(@NotNull FontSpec fontSpec);
}
