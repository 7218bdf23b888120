package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The configuration compare windows are built from: fonts, highlight colours, stored window state,
 * keyboard shortcuts and the registry of settings changes.
 */
public interface ConfigSource {
    @NotNull
    FontSettings getFontSettings();

    /**
     * The configured colours of changes, or null for the defaults.
     */
    @Nullable
    DiffHighlighter.Style getHighlightSettings();

    @NotNull
    UiStateConfig getLayoutSettings();

    @NotNull
    SettingsChangeRegistry getLifecycle();

    @NotNull
    ShortcutKeymap getListeners();
}
