package talvatra;

import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The remembered bounds of dialogs and windows, by window key, kept in the UI state ("bounds"), so
 * that a window opens again where and at the size the user last left it.
 */
public interface Selection3 {
    /**
     * The bounds last stored for the window; null when none were stored.
     */
    @Nullable
    Rectangle getBounds(@NotNull String key);

    /**
     * Remembers the bounds of the window for the next time it opens.
     */
    void setBounds(@NotNull String key, @NotNull Rectangle bounds);
}
