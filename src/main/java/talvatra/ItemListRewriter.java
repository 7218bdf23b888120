/*
 * Rewrites a merge result into a partition result with state markers cleared. The directory entry
 * is rebuilt through a StateBuilder only when it has a state or a non-default kind, and each file
 * with a state is rebuilt through a NodeBuilder with the state set to null. Nodes without state
 * are passed through as they are, and removed items are carried over unchanged.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class ItemListRewriter extends ResultRewriter {
   /**
    * Both builders are instance fields reused on every call; each rebuild begins with start on the
    * node being copied.
    */
   private final StateBuilder cacheEditor = new StateBuilder();
   private final NodeBuilder itemEditor = new NodeBuilder();

   public ItemListRewriter() {
   }

   @Override
   public PartitionResult rewrite(MergeResult merge) {
      Collection removed = merge.getRemoved();
      DirectoryNode modified = merge.getEntry();
      if (modified.getState() != null || modified.getKind() != SvnNodeKind.DEFAULT) {
         this.cacheEditor.start(modified, merge.getWorkingCopy());
         this.cacheEditor.setState((StateValue)null);
         this.cacheEditor.setKind(SvnNodeKind.DEFAULT);
         modified = this.cacheEditor.build();
      }

      List changes = new ArrayList();
      Iterator iterator = merge.getFiles().iterator();

      while(iterator.hasNext()) {
         FileNode2 node = (FileNode2)iterator.next();
         // Order is kept: files [a without state, b with state] give [a, a copy of b without
         // state].
         if (node.getState() == null) {
            changes.add(node);
         } else {
            // Nodes carrying a state are copied with the state cleared.
            this.itemEditor.start(node, merge.getWorkingCopy());
            this.itemEditor.setState((StateValue)null);
            changes.add(this.itemEditor.build());
         }
      }

      return new PartitionResult(modified, changes, removed);
   }
}
