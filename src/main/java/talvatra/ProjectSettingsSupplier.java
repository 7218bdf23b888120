/*
 * Supplies the current project's settings, or null when none are available.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public interface ProjectSettingsSupplier {
    @Nullable
    ProjectSettings supplyProjectSettings();
}
