package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * ActionHub over a settings change registry: each registered table model is refreshed when the
 * settings change.
 */
final class SettingsActionHub implements ActionHub {
    @NotNull
    private final SettingsChangeRegistry registry;
    @NotNull
    private final TextSettings textSettings;

    SettingsActionHub(@NotNull final SettingsChangeRegistry registry, @NotNull final TextSettings textSettings) {
        this.registry = registry;
        this.textSettings = textSettings;
    }

    @Override
    public void addListener(@NotNull final Refreshable tableModel) {
        registry.addListener(new RefreshOnChange(tableModel));
    }

    @Override
    public void removeListener(@NotNull final Refreshable tableModel) {
        // Equal to the one added, so the registry finds and removes it.
        registry.removeListener(new RefreshOnChange(tableModel));
    }

    @Override
    @NotNull
    public TextSettings getPreferences() {
        return textSettings;
    }

    private record RefreshOnChange(@NotNull Refreshable tableModel) implements SettingsChangeListener {
        @Override
        public void settingsChanged() {
            tableModel.refresh();
        }
    }
}
