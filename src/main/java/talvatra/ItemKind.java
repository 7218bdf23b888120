/*
 * Gives each item kind a consecutive int in declaration order through a shared counter, starting
 * at 0 with outOfDate, so the last kind, treeConflict, gets 22.
 */
package talvatra;

// Indices into the file tree icon set.
public final class ItemKind
{
  /**
   * Must stay above the constants, because static initializers run in text order and each constant
   * takes the current value and then bumps it. Moving a constant shifts every index after it.
   */
  private static int counter;
  public static final int outOfDate = counter++;
  public static final int added = counter++;
  public static final int conflictedOutline = counter++;
  public static final int missing = counter++;
  public static final int deleted = counter++;
  public static final int modified = counter++;
  public static final int locked = counter++;
  public static final int conflicted = counter++;
  public static final int replaced = counter++;
  public static final int obstructed = counter++;
  public static final int propertyModified = counter++;
  public static final int switched = counter++;
  public static final int contentModified = counter++;
  public static final int normal = counter++;
  public static final int merged = counter++;
  public static final int unversioned = counter++;
  public static final int external = counter++;
  public static final int ignored = counter++;
  public static final int firstUnmapped = counter++;
  public static final int secondUnmapped = counter++;
  public static final int contentConflict = counter++;
  public static final int incomplete = counter++;
  public static final int treeConflict = counter++;

  /**
   * Returns 23 here, one past treeConflict's index, because the counter holds the next unused
   * value.
   */
  public static int getCount()
  {
    return counter;
  }
}
