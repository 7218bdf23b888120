package talvatra;

import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The preferences of the application as windows read them: settings, options, display contexts
 * and fonts, with listeners told about font changes.
 */
public interface SettingsSource {
    Executor getExecutor();

    PreferenceSettings getSettings();

    Options getOptions();

    SwtDisplayContext createSwtContext(Display display);

    @NotNull
    DisplayContext getDisplayContext();

    /**
     * Registers the listener and tells it the current fonts at once.
     */
    void register(FontListener listener);

    void unregister(FontListener listener);

    SettingsCache getSettingsCache();

    int getCacheLimit();
}
