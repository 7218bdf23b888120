/*
 * Supplies pattern types to a tree table from the GeneralSettings it wraps.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class GeneralSettingsProvider implements TreeTableProvider {

    final GeneralSettings generalSettings;

    GeneralSettingsProvider(final GeneralSettings generalSettings) {
        this.generalSettings = generalSettings;
    }

    @Override
    public PatternType getPatternTypeProvider(final boolean forFile) {
        // Files get the configured type converted with true; other callers get
        // getDefaultPatternType, which builds from the same setting with false.
        if (forFile) {
            return this.generalSettings.fileSearchPatternType.toPatternType(true);
        } else {
            return this.getDefaultPatternType();
        }
    }

    @NotNull
    @Override
    public PatternType getDefaultPatternType() {
        return SearchPatternType.createPatternType(false, this.generalSettings.fileSearchPatternType);
    }
}
