/*
 * Base for the watched location table columns. It renders an entry's text, adding a style when the
 * owner's locations set contains the entry, and sorts entries by that same text unless a subclass
 * overrides compare.
 */
package talvatra;

import com.miratra.talvatra.ThemeColors;
import org.jetbrains.annotations.NotNull;

abstract class WatchedLocationColumn extends ChangeNodeRenderer {
   final WatchedLocationsEditor owner;

   protected WatchedLocationColumn(final WatchedLocationsEditor owner, final String title) {
      super(title);
      this.owner = owner;
   }

   protected abstract String getText(WatchedLocation entry);

   protected void fillCell(@NotNull final WatchedLocation entry, @NotNull final Menu2 appender) {
      // Entries from the given location set are highlighted.
      if (owner.locations.contains(entry)) {
         appender.setStyle(ThemeColors.newType);
      }
      appender.append(getText(entry));
   }

   /**
    * Two strings that are the same reference, including two nulls, return 0 before any comparison
    * is made.
    */
   public int compare(@NotNull final WatchedLocation a, @NotNull final WatchedLocation b, final boolean ascending) {
      final String stringA = getText(a);
      final String stringB = getText(b);

      if (stringA == stringB) {
         return 0;
      }

      final int comparison = ComparatorUtils.compare((Object) stringA, (Object) stringB);
      if (comparison != 0) {
         return comparison;
      }

      return ComparatorUtils.applyDirection(ComparatorUtils.compare(stringA, stringB), ascending);
   }

   /**
    * Table cells arrive as Object and are cast to WatchedLocation, so the table must hold only
    * that type.
    */
   @Override
   protected void renderCell(@NotNull final Object value, @NotNull final Menu2 appender) {
      fillCell((WatchedLocation) value, appender);
   }

   @Override
   public int compareValues(@NotNull final Object a, @NotNull final Object b, final boolean ascending) {
      return compare((WatchedLocation) a, (WatchedLocation) b, ascending);
   }
}
