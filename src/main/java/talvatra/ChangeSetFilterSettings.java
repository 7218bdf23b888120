/*
 * Keeps a change set's name, its set of paths and two flags as an immutable value that can be
 * written to and read back from a SettingsStore. The name is stored under the key "text", and load
 * treats a missing "text" as no saved settings. The flags default to false when absent. Paths are
 * held in a private HashSet copy and are only handed out as a read-only view.
 */
package talvatra;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChangeSetFilterSettings implements Persistable {
   private final String name;
   private final Set paths;
   private final boolean deleteWhenEmpty;
   private final boolean removeUnchangedEntries;

   @Nullable
   public static ChangeSetFilterSettings load(SettingsStore store) {
      String text = store.getString("text", (String)null);
      // Without a stored name, nothing is restored, even if paths or flags are present.
      if (text == null) {
         return null;
      } else {
         // The stored path list is read into a HashSet, so duplicate entries collapse.
         Set paths = (Set)SettingsAccess.readList("paths", new HashSet(), store);
         return new ChangeSetFilterSettings(text, paths, store.getBoolean("deleteWhenEmpty", false), store.getBoolean("removeUnchangedEntries", false));
      }
   }

   public ChangeSetFilterSettings(String name, @NotNull Set paths, boolean deleteWhenEmpty, boolean removeUnchangedEntries) {
      if (paths == null) {
         throwNullArgument(0);
      }

      this.name = name;
      // The set is copied, so later changes to the caller's set do not affect these settings.
      this.paths = new HashSet(paths);
      this.deleteWhenEmpty = deleteWhenEmpty;
      this.removeUnchangedEntries = removeUnchangedEntries;
   }

   @Override
   public void store(@NotNull SettingsStore store) {
      if (store == null) {
         throwNullArgument(1);
      }

      // Paths are sorted by NameCollation, so the stored list has a fixed order that does not
      // depend on HashSet iteration.
      List sortedPaths = Lists.sorted(this.paths, (Comparator<String>) (o1, o2) -> NameCollation.compare(o1, o2));
      store.setString("text", this.name);
      SettingsAccess.writeList("paths", sortedPaths, store);
      store.setBoolean("deleteWhenEmpty", this.deleteWhenEmpty);
      store.setBoolean("removeUnchangedEntries", this.removeUnchangedEntries);
   }

   public Set getPaths() {
      // The view cannot be modified, which keeps the copied set unchanged after construction.
      return Collections.unmodifiableSet(this.paths);
   }

   public String getName() {
      return this.name;
   }

   public boolean isDeleteWhenEmpty() {
      return this.deleteWhenEmpty;
   }

   public boolean isRemoveUnchangedEntries() {
      return this.removeUnchangedEntries;
   }

   private static void throwNullArgument(int index) {
      Object[] arguments = new Object[1];
      switch(index) {
      case 1:
         arguments[0] = "0";
         break;
      default:
         arguments[0] = "1";
      }

      String message = String.format("Argument %s for @NotNull parameter must not be null", arguments);
      throw new IllegalArgumentException(message);
   }
}
