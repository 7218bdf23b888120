/*
 * Buckets transaction items into time periods, orders the buckets newest first and builds one
 * labelled TransactionGroup per bucket. Subclasses supply startOf, which maps a timestamp to the
 * start of its period and so serves as the bucket key, and label, which names a bucket from that
 * key. When an inner grouper is given, each bucket's items are handed to it to form subgroups, so
 * groupers can be nested, for example months inside years.
 */
package talvatra;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractGrouping implements TransactionGrouper {
  private final TransactionGrouper inner;

  protected AbstractGrouping(TransactionGrouper inner) {
    this.inner = inner;
  }

  @Override
  @NotNull
  public final List<TransactionGroup> group(@NotNull List items,
                                            @Nullable Comparator orderBy,
                                            @NotNull DateFormat dateFormat) {
    Map<Long, List<TransactionItem>> grouped = groupByKey(items);
    List<Long> keys = new ArrayList<>(grouped.keySet());

    // newest first
    Collections.sort(keys);
    Collections.reverse(keys);

    List<TransactionGroup> groups = new ArrayList<>();
    for(Long key : keys) {
      List<TransactionItem> transactions = new ArrayList<>((Collection<TransactionItem>) grouped.get(key));

      List<TransactionGroup> innerGroups;
      if(inner != null) {
        // The inner grouper receives its own copy, so the list kept for this group is separate
        // from the argument it works on.
        innerGroups = inner.group(new ArrayList<>(transactions), orderBy, dateFormat);
      } else {
        innerGroups = Collections.emptyList();
      }

      // When subgroups exist, the items are reachable only through them, so the group's own item
      // list is emptied and no item is listed twice; with no inner grouper, or an empty inner
      // result, the items stay directly on the group.
      if(innerGroups.size() > 0) {
        transactions.clear();
      }

      // The label is derived from the key, which is the period start, not from any individual
      // item's timestamp.
      String label = label(key, dateFormat);
      TransactionGroup group = new TransactionGroup(innerGroups, transactions, label);
      groups.add(group);
    }
    return groups;
  }

  /**
   * Within each bucket, items keep their order from the input list.
   */
  private Map<Long, List<TransactionItem>> groupByKey(List<TransactionItem> items) {
    Map<Long, List<TransactionItem>> grouped = new HashMap<>();
    for(TransactionItem item : items) {
      Long key = startOf(item.getTimestamp());
      List<TransactionItem> existing = grouped.get(key);
      if(existing == null) {
        existing = new LinkedList<>();
        grouped.put(key, existing);
      }
      existing.add(item);
    }
    return grouped;
  }

  /**
   * Must return the same value for every timestamp in one period, because equal return values are
   * what put items into the same group.
   */
  protected abstract long startOf(long timestamp);

  protected abstract String label(long timestamp, DateFormat dateFormat);
}
