/*
 * Pairs a resolved target with its history filter. Since equals and hashCode are not overridden,
 * set and map lookups match only the same instance.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class RefreshEntry {

  private final ResolvedTarget entry;
  private final HistoryFilter target;

  public RefreshEntry(@NotNull ResolvedTarget entry, @NotNull HistoryFilter target) {
    this.entry = entry;
    this.target = target;
  }

  public String toString() {
    return entry + " " + target;
  }

  @NotNull
  public ResolvedTarget getEntry() {
    return entry;
  }

  @NotNull
  public HistoryFilter getTarget() {
    return target;
  }

}
