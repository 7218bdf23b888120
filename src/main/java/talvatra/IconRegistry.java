package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the base icon that a composed image draws, e.g. the status icon under an overlay.
 */
public interface IconRegistry {

    void setIcon(@NotNull Glyph icon);
}
