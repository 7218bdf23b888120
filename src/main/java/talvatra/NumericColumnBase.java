/*
 * Base for columns that show a nullable Long per node. Subclasses supply getNumericValue, and this
 * class turns the value into right-aligned text and a sort order; both of these methods are final,
 * so every numeric column formats and sorts alike.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class NumericColumnBase extends TextColumnBase {
  protected NumericColumnBase(String name) {
    super(name);
  }
  
  @Nullable
  protected abstract Long getNumericValue(@NotNull FileNode2 node);

  @NotNull
  public final String formatValue(@NotNull FileNode2 node) {
    Long key = getNumericValue(node);
    // A null value renders as an empty string, never as "null".
    String result = key == null ? "" : String.valueOf(key);
    return result;
  }

  public final int compareNumbers(@NotNull FileNode2 leftNode, @NotNull FileNode2 rightNode, boolean ascending) {
    Long lhs = getNumericValue(leftNode);
    Long rhs = getNumericValue(rightNode);
    // Ordering, including where null values land, is left to
    // NullableLongComparator.compareRevisions.
    return NullableLongComparator.compareRevisions(lhs, rhs, ascending);
  }

  @Override
  public final boolean isRightAligned() {
    return true;
  }

  @Override
  protected boolean isGroupable() {
    return false;
  }

  @Override
  @NotNull
  public String getTextValue(@NotNull Object element) {
    return formatValue((FileNode2)element);
  }

  @Override
  public int compareValues(@NotNull Object element1, @NotNull Object element2, boolean ascending) {
    return compareNumbers((FileNode2)element1, (FileNode2)element2, ascending);
  }
}
