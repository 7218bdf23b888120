/*
 * Keeps general preferences in a SettingsStore: three boolean flags backed by BooleanSetting (each
 * defaulting to true), a search pattern type cached in a field and written through on every set,
 * and a theme string stored directly under "theme". isEnabled and
 * isAdvancedRecursionOptionsEnabled read the same flag, as do isShowTreeTableToolTips and
 * isShowFileDirectoryToolTips. Theme changes raise a "themeChanged" flag that isThemeChanged reads
 * and clears, both under the store's lock.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GeneralSettings implements EnabledCheck, TreeTableToolTips {

    private final SettingsStore settings;

    private final BooleanSetting advancedRecursionOptions;
    private final BooleanSetting showFileDirectoryToolTips;
    private final BooleanSetting useViewFileFiltersForDirectories;

    /**
     * Package-private so GeneralSettingsProvider reads it directly; DEFAULT stays here until the
     * constructor loads the stored value.
     */
    SearchPatternType fileSearchPatternType = SearchPatternType.DEFAULT;

    public GeneralSettings(final SettingsStore settings) {
        this.settings = settings;
        this.advancedRecursionOptions = new BooleanSetting("advancedRecursionOptions", true, settings);
        this.showFileDirectoryToolTips = new BooleanSetting("showFileDirectoryToolTips", true, settings);
        this.useViewFileFiltersForDirectories = new BooleanSetting("useViewFileFiltersForDirectories", true, settings);
        // The field's current value, DEFAULT, is the fallback passed to load when the key is
        // absent.
        this.fileSearchPatternType = SearchPatternType.load(settings, "fileSearchPatternType", this.fileSearchPatternType);
        settings.remove("useBackgroundColorInFileTable"); // cleanup of an obsolete setting
    }

    @Override
    public boolean isShowTreeTableToolTips() {
        return this.showFileDirectoryToolTips.get();
    }

    @Override
    public boolean isEnabled() {
        return this.advancedRecursionOptions.get();
    }

    public boolean isUseViewFileFiltersForDirectories() {
        return this.useViewFileFiltersForDirectories.get();
    }

    public void setUseViewFileFiltersForDirectories(final boolean useViewFileFiltersForDirectories) {
        this.useViewFileFiltersForDirectories.set(useViewFileFiltersForDirectories);
    }

    public boolean isShowFileDirectoryToolTips() {
        return this.showFileDirectoryToolTips.get();
    }

    public void setShowFileDirectoryToolTips(final boolean showFileDirectoryToolTips) {
        this.showFileDirectoryToolTips.set(showFileDirectoryToolTips);
    }

    public boolean isAdvancedRecursionOptionsEnabled() {
        return this.advancedRecursionOptions.get();
    }

    public void setAdvancedRecursionOptions(final boolean advancedRecursionOptions) {
        this.advancedRecursionOptions.set(advancedRecursionOptions);
    }

    /**
     * The provider keeps this instance and reads fileSearchPatternType on each call, so a later
     * setFileSearchPatternType is seen without building a new provider.
     */
    public TreeTableProvider createTreeTableProvider() {
        return new GeneralSettingsProvider(this);
    }

    public SearchPatternType getFileSearchPatternType() {
        return this.fileSearchPatternType;
    }

    /**
     * The in-memory field is updated before the value is persisted, so getters and the provider
     * see it at once.
     */
    public void setFileSearchPatternType(@NotNull final SearchPatternType fileSearchPatternType) {
        this.fileSearchPatternType = fileSearchPatternType;
        SearchPatternType.store(this.settings, "fileSearchPatternType", fileSearchPatternType);
    }

    @Nullable
    public String getTheme() {
        // The read falls back to "auto" and goes through emptyToNull; setTheme stores null through
        // nullToEmpty, so both ends agree.
        return StringUtil.emptyToNull(this.settings.getString("theme", "auto"));
    }

    public void setTheme(@Nullable final String theme) {
        // The comparison and both writes run under the lock, so no other locked call can slip in
        // between them. Each call overwrites an unread flag: from "auto", setting "dark" stores
        // true, and setting "auto" again before isThemeChanged stores false.
        this.settings.runLocked(() -> {
            final boolean changed = !Objects.equals(this.getTheme(), theme);
            this.settings.setString("theme", StringUtil.nullToEmpty(theme));
            this.settings.setBoolean("themeChanged", changed);
            return null;
        });
    }

    public boolean isThemeChanged() {
        // Reads and removes the flag under one lock, so each change is reported true at most once.
        // runLocked yields an Object, hence the casts.
        return (Boolean) Preconditions.checkNotNull((Boolean) this.settings.runLocked(() -> {
            final boolean ret = this.settings.getBoolean("themeChanged", false);
            this.settings.remove("themeChanged");
            return ret;
        }));
    }

}
