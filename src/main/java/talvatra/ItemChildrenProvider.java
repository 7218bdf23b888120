/*
 * Supplies the children and the sort order for the directory tree of repository nodes.
 * ScanningItem placeholders have no children. Each unloaded, expandable node other than a
 * Selection gets a single placeholder row. Every other node returns its directories. Siblings are
 * ordered by comparing their names with NameLabelProvider.
 */
package talvatra;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class ItemChildrenProvider implements Provider, Comparator {
  public ItemChildrenProvider() {
  }

  public List getChildren(SvnNode node) {
    // A placeholder returning no children keeps it from being expanded.
    if (node instanceof ScanningItem) {
      return Collections.emptyList();
    } else if (!node.isLoaded() && !node.isLeaf() && !(node instanceof Selection)) {
      ScanningItem scanningItem;
      if (node instanceof Selection && ((Selection)node).getStatusMessage() != null) {
        scanningItem = new ScanningItem(node, ((Selection)node).getStatusMessage());
      } else {
        scanningItem = new ScanningItem(node, Strings.localize("Scanning"));
      }

      return Collections.singletonList(scanningItem);
    } else {
      // Loaded nodes, leaves and Selection nodes all return only their directories; files are not
      // shown in this tree.
      return node.getDirectories();
    }
  }

  public int compareItems(SvnNode item1, SvnNode item2) {
    return NameLabelProvider.compare(item1.getName(), item2.getName());
  }

  @Override
  public List getChildren(Object object) {
    // The untyped interface method casts, so anything other than an SvnNode throws
    // ClassCastException.
    return getChildren((SvnNode) object);
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareItems((SvnNode) o1, (SvnNode) o2);
  }
}
