/*
 * Shows and sorts watched locations by the revision limit taken from their display settings, and
 * reports the column as numeric.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class RangeColumn extends WatchedLocationColumn {
   final WatchedLocationsEditor owner5;

   RangeColumn(final WatchedLocationsEditor owner, final String title) {
      super(owner, title);
      this.owner5 = owner;
   }

   @Override
   public String getText(@NotNull final WatchedLocation entry) {
      return String.valueOf(getRevisionLimit(entry));
   }

   /**
    * Compares the limits as numbers, so a limit of 9 sorts before 50, rather than comparing the
    * getText strings as the base column does.
    */
   @Override
   public int compare(@NotNull final WatchedLocation a, @NotNull final WatchedLocation b, final boolean ascending) {
      return ComparatorUtils.applyDirection(ComparatorUtils.compare(getRevisionLimit(a), getRevisionLimit(b)), ascending);
   }

   @Override
   public boolean isNumeric() {
      return true;
   }

   private long getRevisionLimit(final WatchedLocation entry) {
      return entry.getDisplaySettings().getRevisionUpperLimit();
   }

   @Override
   public int compareValues(@NotNull final Object a, @NotNull final Object b, final boolean ascending) {
      return compare((WatchedLocation) a, (WatchedLocation) b, ascending);
   }
}
