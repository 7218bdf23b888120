/*
 * Wraps a list of Column2 columns, tests for a column kind by linear scan, and compares two sets
 * by element containment.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

public final class ColumnSet {
  private final List items;

 /**
  * Stores the given list itself, so later changes by its owner show through getItems.
  */
 public ColumnSet(final List items) {
    this.items = items;
  }

 public List getItems() {
    return Collections.unmodifiableList(items);
  }

 public boolean hasColumn(final ColumnKind kind) {
    for (Column2 column : (List<Column2>) items) {
      if (column.getKind() == kind) {
        return true;
      }
    }
    return false;
  }

 public boolean includesAll(final ColumnSet other) {
    // Uses Column2 equality rather than kinds, so two columns of the same kind may still differ.
    return items.containsAll(other.items);
  }
}
