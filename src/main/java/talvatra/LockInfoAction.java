/*
 * Shows lock details for one selected file. performOnItem runs a LockInfoTask with this action as
 * its LockInfoListener, and accept opens a LockInfoPage with the result.
 */
package talvatra;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;

public final class LockInfoAction extends AbstractRootedAction implements LockInfoListener {
   private final DateFormat dateFormat;

   public LockInfoAction(@NotNull SelectionModel selection, @NotNull DateFormat dateFormat, @NotNull Host rootProvider) {
      super(selection, rootProvider);
      this.dateFormat = dateFormat;
      this.updateState();
   }

   @Override
   protected boolean acceptsSelection(ItemList selection, SelectionSet rootTypes) {
      // Enabled only for exactly one item, and only when that item is a file.
      return selection.hasSingleItem() && selection.isAllFiles();
   }

   @Override
   protected void performOnItem(SelectionModel selection, ItemList node) {
      // The cast to FileNode2 relies on acceptsSelection having let through only a single file.
      FileNode2 fileNode = (FileNode2)Preconditions.checkNotNull(node.single());
      LockInfoTask action = new LockInfoTask(fileNode.getRepoPath(), this);
      SimpleCommandRunner.execute(this.rootProvider, action);
   }

   @Override
   protected void performOnProperty(SelectionModel selection, SelectionSet pseudoSelection) {
      throw new CacheException2();
   }

   @Override
   public void accept(RepoPath2 file, LockStatus bindPath, ReposLock info, boolean isIgnoringLocks) {
      // The page uses the date format given at construction and opens with DialogCallback.DEFAULT.
      new LockInfoPage(file.getDisplayPath(), bindPath, info, isIgnoringLocks, this.dateFormat, this.rootProvider.getActionContext())
         .open(DialogCallback.DEFAULT);
   }
}
