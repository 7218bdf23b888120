/*
 * Keeps project startup choices as booleans in a SettingsStore. It maps a three-state Boolean for
 * where to open a project onto two keys.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public final class ProjectStartupSettings {

    private final SettingsStore store;

    public ProjectStartupSettings(SettingsStore store) {
        this.store = store;
    }

    @Nullable
    public Boolean getOpenInNewWindow() {
        // The ask flag defaults to true, which gives null, meaning no fixed choice. Otherwise the
        // stored window choice is returned, defaulting to false.
        if (this.store.getBoolean("openProjectAskDirectoryShortcut", true)) {
            return null;
        }
        return this.store.getBoolean("openProjectInNewWindow", false);
    }

    public void setOpenInNewWindow(Boolean openInNewWindow) {
        // null sets the window flag false and the ask flag true. TRUE or FALSE stores that choice
        // and clears the ask flag, so getOpenInNewWindow returns the value that was set.
        this.store.setBoolean("openProjectInNewWindow", Boolean.TRUE.equals(openInNewWindow));
        this.store.setBoolean("openProjectAskDirectoryShortcut", openInNewWindow == null);
    }

    public boolean getAskForClose() {
        return this.store.getBoolean("askForClose", false);
    }

    public void setAskForClose(boolean askForClose) {
        this.store.setBoolean("askForClose", askForClose);
    }
}
