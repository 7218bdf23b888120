/*
 * Classifies a transaction item as included when the MergeTrackingStore reports the item's
 * revision as covered for the value from getRevisionRange, and as excluded otherwise; begin does
 * nothing and accept admits every item.
 */
package talvatra;

import java.util.List;

public final class RevisionFilter2 implements TransactionFilter {
  private final MergeTrackingStore store;

  public RevisionFilter2(MergeTrackingStore store) {
    this.store = store;
  }

  @Override
  public void begin(List context) {
  }

  @Override
  public FilterResult classify(TransactionItem item) {
    return this.store.isCovered(item.getRevisionRange(), item.getRevision()) ? FilterResult.INCLUDED
                                                                             : FilterResult.EXCLUDED;
  }

  @Override
  public boolean accept(TransactionItem context) {
    return true;
  }
}
