/*
 * Adapts a SettingsServices object to the SettingsSource interface and forwards settings, options,
 * display and cache queries to it. It also registers itself with the given SettingsChangeRegistry
 * as a SettingsChangeListener. Each settings-change callback then pushes the current fonts from
 * the services to every registered FontListener.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public class PreferencesContext implements SettingsSource, SettingsChangeListener {
    /**
     * Raw list of FontListener objects; settingsChanged walks it in registration order, and
     * unregister removes one entry per call.
     */
    private final List listeners = new ArrayList();
    private final Executor executor;
    private final SettingsServices services;

    public PreferencesContext(Executor executor_, SettingsServices services_, SettingsChangeRegistry settingsRegistry) {
        executor = executor_;
        services = services_;
        // The fields are assigned before this registration, so a settingsChanged callback arriving
        // at any time after it finds services set.
        settingsRegistry.addListener(this);
    }

    @Override
    public Executor getExecutor() {
        return executor;
    }

    @Override
    public PreferenceSettings getSettings() {
        return services.getPreferences();
    }

    @Override
    public Options getOptions() {
        return services.getPreferences();
    }

    @Override
    public SwtDisplayContext createSwtContext(Display display) {
        return SwtContexts.create(services.getDisplaySettings());
    }

    @Override
    @NotNull
    public DisplayContext getDisplayContext() {
        DisplayContext context = services.getDisplayContext();

        return context;
    }

    @Override
    public void register(FontListener listener) {
        // The listener receives the current fonts before it is stored, so it starts in sync even
        // if no settings change ever follows.
        listener.fontChanged(services.getFonts());
        listeners.add(listener);
    }

    @Override
    public void unregister(FontListener listener) {
        listeners.remove(listener);
    }

    @Override
    public SettingsCache getSettingsCache() {
        return services.getPreferences().getSettingsCache();
    }

    @Override
    public int getCacheLimit() {
        return services.getPreferences().getCacheLimit();
    }

    @Override
    public void settingsChanged() {
        // Fonts are fetched from services afresh for each listener instead of once per change.
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            FontListener listener = (FontListener) iterator.next();

            listener.fontChanged(services.getFonts());
        }
    }
}
