package talvatra;

/**
 * The crash report choices as the preferences change them.
 */
public interface CrashSettings extends ReportSettings {
    void setEnabled(boolean enabled);
}
