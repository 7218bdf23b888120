/*
 * Groups a directory node with optional collections of children and extras. The constructor copies
 * non-null collections into new lists, and the getters return read-only views of those copies, so
 * the caller's collections and the returned views cannot change the group's lists. A null
 * collection stays null rather than becoming empty.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class ItemGroup {
   private final DirectoryNode target;
   private final List children;
   private final List extras;

   public ItemGroup(DirectoryNode target, @Nullable Collection children, @Nullable Collection extras) {
      this.target = target;
      this.children = children != null ? new ArrayList(children) : null;
      this.extras = extras != null ? new ArrayList(extras) : null;
   }

   @Override
   public String toString() {
      // Only the target appears in the text; children and extras are left out.
      return this.target.toString();
   }

   public DirectoryNode getTarget() {
      return this.target;
   }

   @Nullable
   public Collection getChildren() {
      return this.children != null ? Collections.unmodifiableCollection(this.children) : null;
   }

   @Nullable
   public Collection getExtras() {
      return this.extras != null ? Collections.unmodifiableCollection(this.extras) : null;
   }
}
