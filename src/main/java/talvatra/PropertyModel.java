package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.talvatra.ServiceLocator;

/**
 * What the property dialogs need of their project: the settings change events, the shortcut
 * keymap, the services and the UI state with the remembered window bounds.
 */
public interface PropertyModel {

    @NotNull
    SettingsChangeRegistry getSettingsStore();

    ShortcutKeymap getFileSettings();

    @NotNull
    ServiceLocator getServiceLocator();

    @NotNull
    UiStateConfig getContext();
}
