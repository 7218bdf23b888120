/*
 * Supplies the LastSourcesStore that ApplyPatchAction reads when opening its dialog.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface PreferencesProvider {
  @NotNull
  LastSourcesStore getPreferences();
}
