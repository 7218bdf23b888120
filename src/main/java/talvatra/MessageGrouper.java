/*
 * Groups transaction items by the exact string returned from getMessage and orders the groups by
 * that key. Each group is then split into day buckets with DayBucketStrategy.
 */
package talvatra;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MessageGrouper implements TransactionGrouper {
	@NotNull
	@Override
	public List group(@NotNull List entries, @Nullable Comparator comparator, @NotNull DateFormat dateFormat) {
		Map groups = new HashMap();
		Iterator entryIterator = entries.iterator();

		while (entryIterator.hasNext()) {
			TransactionItem msg = (TransactionItem) entryIterator.next();
			String key = msg.getMessage();
			List set;
			// Items sharing a key share one list, which keeps their input order.
			if (!groups.containsKey(key)) {
				set = new LinkedList();
				groups.put(key, set);
			} else {
				set = (List) groups.get(key);
			}

			set.add(msg);
		}

		List result = new ArrayList();
		List allKeys = new ArrayList(groups.keySet());
		// Keys sort in natural String order, so "Add" precedes "add".
		Collections.sort(allKeys);
		DayBucketStrategy inner = new DayBucketStrategy();

		for (Iterator keyIterator = allKeys.iterator(); keyIterator.hasNext();) {
			String key = (String) keyIterator.next();
			List local = (List) groups.get(key);
			List subgroups = inner.group(local, comparator, dateFormat);
			// When day subgrouping yields subgroups, the items live only in them and the group's
			// own entry list is empty. Otherwise the flat list is kept, so TransactionGroup counts
			// no item twice.
			result.add(new TransactionGroup(subgroups, subgroups.size() > 0 ? Collections.emptyList() : local, key));
		}

		return result;
	}
}
