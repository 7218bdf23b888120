package talvatra;

import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the store of remembered window bounds kept in a section of the UI state.
 */
public final class BoundsFactory {
    private BoundsFactory() {
    }

    /** The window bounds stored under the section key of the given settings, one child per window. */
    @NotNull
    public static Selection3 create(@NotNull final String key, @NotNull final SettingsStore settings) {
        return new Selection3() {
            @Nullable
            @Override
            public Rectangle getBounds(@NotNull final String windowKey) {
                final SettingsStore section = settings.findChild(key);
                final SettingsStore window = section == null ? null : section.findChild(windowKey);
                if (window == null) {
                    return null;
                }
                return new Rectangle(window.getInt("x", 0), window.getInt("y", 0),
                                     window.getInt("width", 0), window.getInt("height", 0));
            }

            @Override
            public void setBounds(@NotNull final String windowKey, @NotNull final Rectangle bounds) {
                settings.update(() -> {
                    final SettingsStore window = settings.getChild(key).getChild(windowKey);
                    window.setInt("x", bounds.x);
                    window.setInt("y", bounds.y);
                    window.setInt("width", bounds.width);
                    window.setInt("height", bounds.height);
                    return null;
                });
            }
        };
    }
}
