/*
 * Supplies a tree's children for a directory node, keeping only versioned entries whose kind is
 * known and is neither NONE nor UNKNOWN. getChildren casts the element and delegates to
 * listVisibleChildren, which looks the directory up in the repository by its path and filters that
 * node's child entries.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

public final class CopyMoveTargetProvider implements Provider {
   private final RepositoryRoot repository;

   public CopyMoveTargetProvider(RepositoryRoot repository) {
      this.repository = repository;
   }

   public List listVisibleChildren(DirectoryNode dir) {
      // A directory the repository cannot find makes checkNotNull throw.
      WorkingCopyNode2 actualDirectory = (WorkingCopyNode2)Preconditions.checkNotNull(this.repository.findNode(dir.getRepoPath()));
      List result = actualDirectory.getChildEntries(dir.getKey());
      Iterator it = result.iterator();

      while(it.hasNext()) {
         DirectoryNode t = (DirectoryNode)it.next();
         if (!this.isCopyableEntry(t)) {
            // Entries are removed through the iterator, so the list from getChildEntries is
            // changed in place and must support removal.
            it.remove();
         }
      }

      return result;
   }

   private boolean isCopyableEntry(DirectoryNode entry) {
      if (!entry.isVersioned()) {
         return false;
      } else {
         SvnNodeKind kind = entry.getKind();
         return kind.isKnown() && kind != SvnNodeKind.NONE && kind != SvnNodeKind.UNKNOWN;
      }
   }

   @Override
   public List getChildren(Object element) {
      return this.listVisibleChildren((DirectoryNode)element);
   }
}
