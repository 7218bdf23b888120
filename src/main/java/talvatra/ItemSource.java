/*
 * Supplies transaction display options, or null when none are available.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public interface ItemSource {
  @Nullable
  TransactionDisplayOptions getSource();
}
