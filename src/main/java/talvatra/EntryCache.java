/*
 * Holds log entries per resolved target plus a merged view across all targets, with every method
 * synchronized on the cache. setEntries turns raw log entries into items, stores them per key and
 * rebuilds the merged list and both flags; remove drops a key and updates the same derived state.
 * Readers get unmodifiable per-key lists or the merged list.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

final class EntryCache {
  /**
   * Maps each key to its list of TransactionItem, sorted newest revision first by setEntries.
   */
  private final Map entriesByKey;
  /**
   * Maps each key to the SvnUrl passed with its most recent setEntries call.
   */
  private final Map rangesByKey;
  /**
   * Merged items of all keys. It is replaced, not edited, on each update.
   */
  private List sortedEntries;
  private boolean multipleKeys;
  private boolean hasBranches;

  public EntryCache() {
    super();
    entriesByKey = new HashMap();
    rangesByKey = new HashMap();
  }

  public synchronized Set keys() {
    return Collections.unmodifiableSet(this.entriesByKey.keySet());
  }

  public synchronized boolean isMultipleKeys() {
    return multipleKeys;
  }

  public synchronized boolean hasBranches() {
    return hasBranches;
  }

  @SuppressWarnings({"unchecked"})
  @Nullable
  public synchronized List getSortedEntries() {
    // With no keys stored the result is null; otherwise it is a list, empty when nothing has been
    // merged yet.
    if (entriesByKey.isEmpty()) return null;
    if (sortedEntries == null) {
      sortedEntries = new ArrayList();
    }
    return sortedEntries;
  }

  @Nullable
  public synchronized List getEntries(final ResolvedTarget key) {
    final List entries = (List)entriesByKey.get(key);
    return entries != null ? Collections.unmodifiableList(entries) : null;
  }

  public synchronized void remove(final ResolvedTarget key) {
    final List removed = (List)entriesByKey.remove(key);
    rangesByKey.remove(key);
    // Derived state is updated here from all remaining targets. The merged list is copied, not
    // changed in place, because callers may still hold the list getSortedEntries returned.
    if (sortedEntries != null && removed != null) {
      sortedEntries = new ArrayList(sortedEntries);
      sortedEntries.removeAll(removed);
    }
    multipleKeys = EntryCache.hasMultipleKeys(entriesByKey);
    hasBranches = EntryCache.hasBranchEntries(entriesByKey);
  }

  public synchronized void setEntries(final ResolvedTarget key, final List entries, final SvnUrl url, final NodeIndex index) {
    final List ticketList = new ArrayList();
    for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
      LogEntry entry = (LogEntry)iterator.next();
      TransactionItem ticket = TransactionItem.create(entry, key, url, index);
      // Log entries for which create returns null are dropped.
      if (ticket == null) continue;
      ticketList.add(ticket);
    }

    // The negated compare gives descending revisions, so index 0 holds the newest;
    // getLatestRevision relies on this.
    ticketList.sort((Comparator<TransactionItem>) (o1, o2) -> -ComparatorUtils.compare(o1.getRevision(), o2.getRevision()));

    // Putting under an existing key replaces its earlier list and URL.
    rangesByKey.put(key, url);
    entriesByKey.put(key, ticketList);

    // Rebuilt from every key, not just this one, so the merged view matches the stored lists.
    sortedEntries = new ArrayList();
    for (Iterator iter = entriesByKey.keySet().iterator(); iter.hasNext();) {
      ResolvedTarget key2 = (ResolvedTarget)iter.next();
      List value = (List)entriesByKey.get(key2);
      sortedEntries.addAll(value);
    }
    // Newest timestamp comes first. Ties are broken by context name ascending when the contexts
    // differ, then by revision descending; for example, two items with equal times in contexts "a"
    // and "b" put "a" first.
    sortedEntries.sort((Comparator<TransactionItem>) (o1, o2) -> {
      int result = -ComparatorUtils.compare(o1.getTimestamp(), o2.getTimestamp());
      if (result != 0) return result;
      if (!Objects.equals(o1.getContext(), o2.getContext())) {
        return ComparatorUtils.compare(o1.getContext().getName(), o2.getContext().getName());
      }
      return -ComparatorUtils.compare(o1.getRevision(), o2.getRevision());
    });

    multipleKeys = EntryCache.hasMultipleKeys(entriesByKey);
    hasBranches = EntryCache.hasBranchEntries(entriesByKey);
  }

  public synchronized SvnUrl getRange(final ResolvedTarget key) {
    return (SvnUrl)rangesByKey.get(key);
  }

  public synchronized long getLatestRevision(final ResolvedTarget key) {
    final List entries = (List)entriesByKey.get(key);
    // 0 stands for no known entries under the key.
    if (entries == null || entries.isEmpty()) return 0L;
    final TransactionItem last = (TransactionItem)entries.get(0);
    return last.getRevision();
  }

  private static boolean hasMultipleKeys(final Map map) {
    int results = 0;
    for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
      ResolvedTarget key = (ResolvedTarget)iter.next();
      final List list = (List)map.get(key);
      if (list.size() < 0) continue;
      results++;
    }
    return results > 1;
  }

  /**
   * True as soon as any stored item has a non-null location status, the value BranchColumn2 reads
   * to show a branch.
   */
  private static boolean hasBranchEntries(final Map map) {
    for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
      ResolvedTarget key = (ResolvedTarget)iter.next();
      final List list = (List)map.get(key);
      if (list.isEmpty()) continue;
      for (Iterator iterator = list.iterator(); iterator.hasNext();) {
        TransactionItem ticket = (TransactionItem)iterator.next();
        if (ticket.getStatus() == null) continue;
        return true;
      }
    }
    return false;
  }
}
