/*
 * Stores how many files may be opened at once as an integer setting, created with default 10 and
 * bounds 1 and 100.
 */
package talvatra;

public final class MaxFilesToOpenPreference {

    private final IntegerSetting setting;

    public MaxFilesToOpenPreference(final SettingsStore store) {
        setting = new IntegerSetting("maximumNumberOfFilesToOpenAtOnce", 10, 1, 100, store);
    }

    public int getMaxFiles() {
        return setting.get();
    }

    public void setMaxFiles(final int maxFiles) {
        setting.set(maxFiles);
    }

}
