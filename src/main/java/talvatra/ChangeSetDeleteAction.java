/*
 * Provides the "delete change set" action for a selected change-set node. create gives no action
 * at all when the host's repository is unavailable. The action is enabled only while the current
 * node is a ChangeSetNode. Performing it asks for confirmation, and the confirmed dialog runs a
 * DeleteChangeSetTask, which does the actual deletion.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChangeSetDeleteAction extends AbstractSelectionAction2 {
   final Host changeSetNode;

   @Nullable
   public static ChangeSetDeleteAction create(@NotNull SelectionModel selectionModel, Host changeSetNode) {
      if (selectionModel == null) {
         throwNullArgument(0);
      }

      // Returning null rather than a disabled action means callers must handle a missing action
      // when the repository is unavailable.
      return !changeSetNode.getRepository().isAvailable() ? null : new ChangeSetDeleteAction(selectionModel, changeSetNode);
   }

   private ChangeSetDeleteAction(@NotNull SelectionModel selectionModel, Host changeSetNode) {
      super(selectionModel);
      if (selectionModel == null) {
         throwNullArgument(1);
      }

      this.changeSetNode = changeSetNode;
      // updateState runs after changeSetNode is assigned, because enablement is computed from the
      // current selection.
      this.updateState();
   }

   protected void perform(@NotNull SelectionModel selectionModel) {
      if (selectionModel == null) {
         throwNullArgument(2);
      }

      RepositoryRoot root = this.changeSetNode.getRoot();
      ChangeSetNode node = (ChangeSetNode)selectionModel.getCurrentNode(true);
      ActionContext2 context = this.changeSetNode.getActionContext();
      CheckboxDialog dialog = new CheckboxDialog(null, "Delete", "Do you want to delete this change set?", "This will not delete the files associated with the change set.", "Delete", false, context);
      // The dialog receives the task, not the deletion itself; the note in the dialog says that
      // the files in the change set are not deleted.
      dialog.open(new DeleteChangeSetTask(this, root, node));
   }

   protected boolean isEnabled(@NotNull SelectionModel selectionModel) {
      if (selectionModel == null) {
         throwNullArgument(3);
      }

      if (!super.isEnabled(selectionModel)) {
         return false;
      } else {
         // The base class's conditions must hold first; then only a ChangeSetNode as current node
         // enables deletion.
         return selectionModel.getCurrentNode(true) instanceof ChangeSetNode;
      }
   }

   private static void throwNullArgument(int index) {
      String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
      throw new IllegalArgumentException(message);
   }
}
