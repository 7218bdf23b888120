/*
 * Lock action for item selections. It is enabled when containsAllKeys holds for ALLOWED_KEYS,
 * opens a LockDialog and hands the choice to LockFilesJob. Property selections throw
 * CacheException2.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class LockFilesAction extends AbstractRootedAction {
   private final MessageEditorFactory lockSettings;

   public LockFilesAction(@NotNull SelectionModel selection, @NotNull Host rootProvider, @NotNull MessageEditorFactory lockSettings) {
      super(selection, rootProvider);
      this.lockSettings = lockSettings;
      // updateState is called last in the constructor, once both the base state and lockSettings
      // are set.
      this.updateState();
   }

   @Override
   protected boolean acceptsSelection(ItemList selection, SelectionSet rootTypes) {
      if (!selection.containsAllKeys(LockFilesOperation.ALLOWED_KEYS)) {
         return false;
      }

      return true;
   }

   @Override
   protected void performOnItem(SelectionModel selection, ItemList node) {
      ActionContext2 context = this.rootProvider.getActionContext();
      LockDialog dialog = new LockDialog(this.lockSettings, context);
      // The job keeps a reference to this action so it can reach rootProvider.
      dialog.open(new LockFilesJob(this, dialog, node));
   }

   @Override
   protected void performOnProperty(SelectionModel selection, SelectionSet pseudoSelection) {
      throw new CacheException2();
   }
}
