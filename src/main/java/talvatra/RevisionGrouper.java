/*
 * Groups items by their context, giving one flat TransactionGroup per context that is labelled
 * with the context's name and has no subgroups. Groups are ordered by name, and when orderBy is
 * supplied it is combined with the name comparison through ComparatorChain.chain, with orderBy
 * passed first. Items inside a group keep their input order.
 */
package talvatra;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RevisionGrouper implements TransactionGrouper {
  @Override
  @NotNull
  public List group(@NotNull List items, @Nullable Comparator orderBy, @NotNull DateFormat dateFormat) {
    Map<ResolvedTarget, List<TransactionItem>> grouped = groupByKey(items);
    List<ResolvedTarget> keys = new ArrayList<>(grouped.keySet());
    Comparator<ResolvedTarget> compare = (context, otherContext) -> ComparatorUtils.compare(context.getName(), otherContext.getName());
    if(orderBy != null) {
      compare = ComparatorChain.chain(orderBy, compare);
    }
    keys.sort(compare);

    List<TransactionGroup> result = new ArrayList<>();
    for(ResolvedTarget node : keys) {
      List<TransactionItem> transactions = grouped.get(node);
      // The bucket list is used directly as the group's items, and an empty list is given for
      // subgroups.
      result.add(new TransactionGroup(Collections.emptyList(), transactions, node.getName()));
    }
    return result;
  }

  private Map<ResolvedTarget, List<TransactionItem>> groupByKey(List<TransactionItem> items) {
    Map<ResolvedTarget, List<TransactionItem>> grouped = new HashMap<>();

    for(TransactionItem item : items) {
      ResolvedTarget key = item.getContext();
      List<TransactionItem> existing;
      // Contexts that are equal by equals and hashCode share one bucket.
      if(!grouped.containsKey(key)) {
        existing = new LinkedList<>();
        grouped.put(key, existing);
      } else {
        existing = grouped.get(key);
      }
      existing.add(item);
    }

    return grouped;
  }
}
