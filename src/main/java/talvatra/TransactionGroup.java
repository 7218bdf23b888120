/*
 * Node of a grouping tree that holds subgroups, direct entries and a name. It returns read-only
 * views of both lists and has a total count fixed at construction.
 */
package talvatra;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class TransactionGroup {
	private final List subgroups;
	private final List entries;
	private final int totalCount;
	private final String name;

	public TransactionGroup(List subgroups, List entries, String name) {
		this.subgroups = subgroups;
		this.entries = entries;
		this.name = name;
		int total = entries.size();

		TransactionGroup group;
		// The total is the direct entry count plus each subgroup's precomputed total: 2 entries
		// plus subgroups of 3 and 4 give 9. Later changes to the passed lists do not alter it.
		for (Iterator subgroupIterator = subgroups.iterator(); subgroupIterator.hasNext(); total += group.totalCount) {
			group = (TransactionGroup) subgroupIterator.next();
		}

		this.totalCount = total;
	}

	public String getName() {
		return this.name;
	}

	public List getSubgroups() {
		return Collections.unmodifiableList(this.subgroups);
	}

	public List getEntries() {
		return Collections.unmodifiableList(this.entries);
	}

	public long getTotalCount() {
		return (long) this.totalCount;
	}
}
