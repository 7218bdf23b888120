/*
 * State column of the file compare table. It labels each row from which sides are present and
 * sorts rows by a rank computed from the same two flags. Because of that rank order, sorting
 * groups Modified rows first, then Removed, then Added, then rows with neither side.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class StateColumn2 extends AutoColumn {

  public String getStateText(@NotNull FileCompareEntry entry) {
    final boolean hasLeft = entry.hasLeft();
    final boolean hasRight = entry.hasRight();
    if (hasLeft && hasRight) {
      return "Modified";
    }
    else if (!hasLeft && hasRight) {
      return "Added";
    }
    else if (hasLeft && !hasRight) {
      return "Removed";
    }
    else {
      return "?";
    }
  }

  public int compareState(@NotNull final FileCompareEntry o1, @NotNull final FileCompareEntry o2, final boolean reverse) {
    final int leftRank = getStateRank(o1);
    final int rightRank = getStateRank(o2);
    // The rank comparison is multiplied by -1 when reverse is set; Modified against Added compares
    // rank 0 with rank 2, and reverse flips the sign of that result.
    return ComparatorUtils.compare(leftRank, rightRank) * (reverse ? -1 : 1);
  }

  private static int getStateRank(final FileCompareEntry entry) {
    final boolean left = entry.hasLeft();
    final boolean right = entry.hasRight();
    // The rank order differs from the order of the text branches above: Removed ranks 1 and comes
    // before Added, which ranks 2.
    if (left && right) {
      return 0;
    }
    else if (left && !right) {
      return 1;
    }
    else if (right) {
      return 2;
    }
    else {
      return 3;
    }
  }

  public StateColumn2() {
    super("State");
  }

  @Override
  public String getText(@NotNull final Object item) {
    return this.getStateText((FileCompareEntry) item);
  }

  @Override
  public int compare(@NotNull final Object first, @NotNull final Object second, final boolean reverse) {
    return this.compareState((FileCompareEntry) first, (FileCompareEntry) second, reverse);
  }
}
