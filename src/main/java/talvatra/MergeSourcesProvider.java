/*
 * Preferences provider that also exposes the merge sources history.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface MergeSourcesProvider extends PreferencesProvider {

  @NotNull
  MergeSourcesHistory getMergeSourcesHistory();
}
