/*
 * Updates and reports working-copy states for transaction items.
 */
package talvatra;

import java.util.List;

public interface StatusSource {
  void updateStatuses(List collection);

  WorkingCopyState getStatus(TransactionItem item);

  boolean isStatusKnown(TransactionItem item);
}
