/*
 * Rename action for a selection of one file item or one non-root versioned directory.
 * acceptsSelection accepts either kind. performOnItem and performOnProperty take the single node's
 * path and open a RenameDialog2 prefilled with its name, and RenameCallback moves it on
 * confirmation. The directory flag passed along decides between DirectoryCopyMove and
 * EntryCopyMove.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class RenameOperation extends AbstractRootedAction {
   @NotNull
   private final Selection3 context;

   public RenameOperation(@NotNull SelectionModel selectionModel, @NotNull Selection3 context, @NotNull Host rootProvider) {
      if (selectionModel == null) {
         $$$reportNull$$$0(0);
      }

      if (context == null) {
         $$$reportNull$$$0(1);
      }

      if (rootProvider == null) {
         $$$reportNull$$$0(2);
      }

      super(selectionModel, rootProvider);
      this.context = context;
      this.updateState();
   }

   @Override
   protected boolean acceptsSelection(ItemList list, SelectionSet set) {
      // A file rename needs a single item whose states are in fileStatuses, and a directory rename
      // needs hasRenamableEntry; either one is enough.
      boolean rename = list.hasSingleItem() && list.containsAllKeys(EntryCopyMove.fileStatuses);
      boolean property = hasRenamableEntry(set);
      return rename || property;
   }

   @Override
   protected void performOnProperty(SelectionModel selectionModel, @NotNull SelectionSet selection) {
      if (selection == null) {
         $$$reportNull$$$0(3);
      }

      // A directory set that is not a single entry makes checkNotNull throw.
      this.showRenameDialog(((DirectoryNode)Preconditions.checkNotNull(selection.single())).getRepoPath(), true);
   }

   @Override
   protected void performOnItem(SelectionModel selectionModel, @NotNull ItemList list) {
      if (list == null) {
         $$$reportNull$$$0(4);
      }

      // A list that is not a single file makes checkNotNull throw.
      this.showRenameDialog(((FileNode2)Preconditions.checkNotNull(list.single())).getRepoPath(), false);
   }

   private void showRenameDialog(@NotNull RepoPath2 sourcePath, boolean directory) {
      if (sourcePath == null) {
         $$$reportNull$$$0(5);
      }

      // The error context is fetched from the host each time a dialog opens.
      ActionContext2 errors = this.rootProvider.getActionContext();
      RenameDialog2 dialog = RenameDialog2.create(sourcePath.getName(), directory, this.context, errors);
      dialog.open(new RenameCallback(this, sourcePath, dialog, directory));
   }

   /**
    * True only for exactly one directory that is single-versioned by isSingleVersioned(false) and
    * is not a root.
    */
   private static boolean hasRenamableEntry(SelectionSet selection) {
      DirectoryNode selected = selection.single();
      if (selected != null && selection.isSingleVersioned(false)) {
         return !selected.isRoot();
      } else {
         return false;
      }
   }

   /**
    * Shared with RenameCallback, so both name the job "Rename".
    */
   static SinkSource getActionName() {
      return CommandJob.create("Rename");
   }

   /**
    * Maps the check index to the parameter position in the message and always throws. Example:
    * index 2 (a null rootProvider) gives "Argument 2", and indexes 3 and 4 give "Argument 1".
    */
   private static void $$$reportNull$$$0(int index) {
      Object[] args = new Object[1];
      switch(index) {
      case 1:
      case 3:
      case 4:
         args[0] = "1";
         break;
      case 2:
         args[0] = "2";
         break;
      default:
         args[0] = "0";
      }

      String message = String.format("Argument %s for @NotNull parameter must not be null", args);
      throw new IllegalArgumentException(message);
   }
}
