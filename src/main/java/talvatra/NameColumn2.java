/*
 * A table column whose cell text is the watched location's name; it also keeps its owner editor in
 * a field of its own.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class NameColumn2 extends WatchedLocationColumn {
   final WatchedLocationsEditor owner3;

   NameColumn2(final WatchedLocationsEditor owner, final String title) {
      super(owner, title);
      this.owner3 = owner;
   }

   @Override
   public String getText(@NotNull final WatchedLocation location) {
      return location.getName();
   }
}
