/*
 * Adjusts a tree's selection when the view's applyHandler calls it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface SelectionApplier {
  void apply(@NotNull SelectableTree selectableTree);
}
