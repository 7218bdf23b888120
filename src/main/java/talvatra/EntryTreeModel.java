/*
 * Supplies a tree's structure and node identity. getChildren expands each value type, createNode
 * and updateNode wrap values in Node objects, and compare orders a node against a value so the
 * tree can be synchronized. Groups and the root note expand to subgroups followed by entries,
 * items expand to their sorted children, and entries are leaves; any other value raises
 * CacheException2.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class EntryTreeModel implements TreeSyncModel {
  private static final GroupComparator sorter;
  
  static {
    sorter = new GroupComparator();
  }

  public EntryTreeModel() {
  }

  @Override
  @NotNull public List getChildren(@NotNull final TreeNode3 parent) {
    final Node node = (Node)parent;

    final Object value = node.getValue();
    if (value instanceof TransactionGroup) {
      final TransactionGroup group = (TransactionGroup)value;
      final List subgroups = this.childrenOf(group);
      return subgroups;
    }
    if (value instanceof EntryNote) {
      final EntryNote info = (EntryNote)value;
      final TransactionGroup linfo = info.getGroup();
      final List result = this.childrenOf(linfo);
      return result;
    }
    if (value instanceof TransactionItem) {
      final TransactionItem item = (TransactionItem)value;
      final List children = item.getChildren();
      // The sorted result is copied into a new ArrayList before it is returned.
      final List sortedNodes = Lists.sorted(children, new GroupComparator());
      return new ArrayList(sortedNodes);
    }
    if (value instanceof TransactionEntry) {
      final List result = Collections.emptyList();
      return result;
    }
    else throw new CacheException2();
  }

  @Override
  @NotNull public TreeNode3 createNode(@NotNull final Object value) {
    return new Node(value);
  }

  @Override
  public boolean updateNode(@NotNull final TreeNode3 node, @NotNull final Object value) {
    final Node pnode = (Node)node;
    // Identity check: a change is reported only when a different object is stored, even if it is
    // equal.
    if (pnode.getValue() == value) return false;
    pnode.setValue(value);
    return true;
  }

  /**
   * Across types, a group node sorts before any non-group value, an item node before an entry and
   * after anything else, an entry node after any non-entry, and a String node before everything.
   * Same-type pairs compare by group name, by revision descending, or by the reversed
   * GroupComparator.
   */
  @Override
  public int compare(@NotNull final TreeNode3 node, @NotNull final Object obj) {
    final Object value = ((Node)node).getValue();

    if (value instanceof TransactionGroup) {
      if (obj instanceof TransactionGroup) {
        final TransactionGroup another = (TransactionGroup)obj;
        final TransactionGroup bgroup = (TransactionGroup)value;
        return ComparatorUtils.compare(bgroup.getName(), another.getName());
      }
      else return -1;
    }
    else if (value instanceof TransactionItem) {
      if (obj instanceof TransactionItem) {
        final TransactionItem ticket = (TransactionItem)obj;
        final TransactionItem sticket = (TransactionItem)value;
        // For example, with revisions 12 and 10 the compare is positive and the negation makes it
        // negative, so the newer revision 12 sorts first.
        return -1 * ComparatorUtils.compare(sticket.getLogEntry().getRevision(), ticket.getLogEntry().getRevision());
      }
      else if (obj instanceof TransactionEntry) return -1;
      else return 1;
    }
    else if (value instanceof TransactionEntry) {
      if (obj instanceof TransactionEntry) {
        final TransactionEntry another = (TransactionEntry)obj;
        final TransactionEntry bgroup = (TransactionEntry)value;
        return -1 * this.sorter.compare(bgroup, another);
      }
      else return 1;
    }
    else if (value instanceof String) return -1;
    else throw new CacheException2();
  }

  /**
   * A null group, as for a note without a group, yields an empty mutable list.
   */
  private static List childrenOf(@Nullable final TransactionGroup group) {
    final List result = new ArrayList();
    if (group == null) return result;

    result.addAll(group.getSubgroups());
    result.addAll(group.getEntries());
    return result;
  }
}
