/*
 * A table column whose cell text is the raw URL string of the watched location's root; it sorts
 * through the base column's text comparison.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class RootColumn extends WatchedLocationColumn {
   final WatchedLocationsEditor owner4;

   RootColumn(final WatchedLocationsEditor owner, final String title) {
      super(owner, title);
      this.owner4 = owner;
   }

   @Override
   public String getText(@NotNull final WatchedLocation entry) {
      return entry.getRoot().getRawUrl();
   }
}
