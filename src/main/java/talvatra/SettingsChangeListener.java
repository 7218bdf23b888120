/*
 * Callback implemented by PreferencesContext to rebroadcast fonts when settings change.
 */
package talvatra;

public abstract interface SettingsChangeListener {
    public abstract void settingsChanged();
}
