/*
 * Copy or move dialog for a single file or directory, adding a name field below the target tree.
 * It builds on the multi-entry dialog with a one-element entry list and fills its hooks.
 * fillControls adds the editor, onShellOpened writes the entry's name while change events are
 * suppressed, selectName selects the whole name, and storeState copies the text into newName
 * before OK. Each edit re-runs refreshMessage and so the checks in buildMessage. The initial
 * target is the entry's parent, and createOperation builds a DirectoryCopyMove for the one path,
 * for files too.
 */
package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import com.miratra.talvatra.Icons;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SingleCopyMoveDialog extends MultiCopyMoveDialog implements EditorChangeListener {
   private final FileNode entry;
   /**
    * Kept here because the base class keeps its copy flag private; it decides the move flag in
    * createOperation.
    */
   private final boolean copy2;
   private RevisionTextModel nameEditor;
   /**
    * Set in storeState, which onOk runs before the base OK; createOperation reads it.
    */
   private String newName;
   /**
    * True while onShellOpened writes the initial name, so that programmatic change does not
    * trigger a message refresh.
    */
   private boolean updatingName;

   public static SingleCopyMoveDialog createForFile(boolean copy, @NotNull WorkingCopyModel workingCopy, @NotNull FileNode2 entry, Selection3 context, @NotNull Host rootProvider, @NotNull ActionContext2 errors) {
      if (workingCopy == null) {
         $$$reportNull$$$0(0);
      }

      if (entry == null) {
         $$$reportNull$$$0(1);
      }

      if (rootProvider == null) {
         $$$reportNull$$$0(2);
      }

      if (errors == null) {
         $$$reportNull$$$0(3);
      }

      return (SingleCopyMoveDialog)(copy ? new SingleCopyMoveDialog(workingCopy, entry, rootProvider, CopyMoveTexts.copyFileTitle(), CopyMoveTexts.copyVerb(), true, CopyMoveTexts.copyFileKeepingHistoryTitle(), CopyMoveTexts.fileTargetPrompt(), Icons.getCopyIcon(), context, errors) : new SingleCopyMoveDialog(workingCopy, entry, rootProvider, CopyMoveTexts.moveFileTitle(), CopyMoveTexts.moveVerb(), false, CopyMoveTexts.moveFileKeepingHistoryTitle(), CopyMoveTexts.fileTargetPrompt(), Icons.getMoveIcon(), context, errors));
   }

   /**
    * Uses the directory titles and prompt; otherwise the same as createForFile.
    */
   public static SingleCopyMoveDialog createForDirectory(boolean copy, @NotNull WorkingCopyModel workingCopy, @NotNull DirectoryNode entry, Selection3 context, @NotNull Host rootProvider, @NotNull ActionContext2 errors) {
      if (workingCopy == null) {
         $$$reportNull$$$0(4);
      }

      if (entry == null) {
         $$$reportNull$$$0(5);
      }

      if (rootProvider == null) {
         $$$reportNull$$$0(6);
      }

      if (errors == null) {
         $$$reportNull$$$0(7);
      }

      return (SingleCopyMoveDialog)(copy ? new SingleCopyMoveDialog(workingCopy, entry, rootProvider, CopyMoveTexts.copyDirectoryTitle(), CopyMoveTexts.copyVerb(), true, CopyMoveTexts.copyDirectoryKeepingHistoryTitle(), CopyMoveTexts.directoryTargetPrompt(), Icons.getCopyIcon(), context, errors) : new SingleCopyMoveDialog(workingCopy, entry, rootProvider, CopyMoveTexts.moveDirectoryTitle(), CopyMoveTexts.moveVerb(), false, CopyMoveTexts.moveDirectoryKeepingHistoryTitle(), CopyMoveTexts.directoryTargetPrompt(), Icons.getMoveIcon(), context, errors));
   }

   private SingleCopyMoveDialog(@NotNull WorkingCopyModel workingCopy, @NotNull FileNode entry, @NotNull Host rootProvider, String windowTitle, String actionTitle, boolean copy2, String keepHistoryCheckTitle, String targetPromptTitle, Image actionIcon, Selection3 context, @NotNull ActionContext2 errors) {
      if (workingCopy == null) {
         $$$reportNull$$$0(8);
      }

      if (entry == null) {
         $$$reportNull$$$0(9);
      }

      if (rootProvider == null) {
         $$$reportNull$$$0(10);
      }

      if (errors == null) {
         $$$reportNull$$$0(11);
      }

      // The base class sees a single entry, so its own logic works on exactly that entry wherever
      // it is not overridden.
      super(workingCopy, Collections.singletonList(entry), rootProvider, windowTitle, actionTitle, copy2, keepHistoryCheckTitle, targetPromptTitle, actionIcon, context, errors);
      this.entry = entry;
      this.copy2 = copy2;
   }

   @Override
   protected void fillControls(Composite composite, GridLayoutHelper grid) {
      // The editor is created here, so onShellOpened, selectName, storeState and buildMessage rely
      // on fillControls having run first.
      this.nameEditor = RevisionTextModel.create("New Name", composite);
      this.nameEditor.init();
      // Registering this dialog as the listener is what routes edits to editorChanged.
      this.nameEditor.addListener(this);
      Settings2 settings = Settings2.create();
      this.nameEditor.bind(settings);
      // Below the tree (row 0): a gap, the target directory's row (2), a gap and the name's row (4).
      grid.addGap();
      grid.addRow();
      grid.addGap();
      grid.add(this.nameEditor, 4, 0);
   }

   @Override
   protected void onShellOpened(@NotNull Shell shell) {
      if (shell == null) {
         $$$reportNull$$$0(12);
      }

      super.onShellOpened(shell);
      this.updatingName = true;
      this.nameEditor.setText(this.entry.getName());
      this.updatingName = false;
   }

   @Override
   protected void selectName() {
      this.nameEditor.selectAll();
   }

   @Override
   protected void storeState() {
      this.newName = this.nameEditor.getText();
      super.storeState();
   }

   @Override
   public void editorChanged(@NotNull Editor editor) {
      if (editor == null) {
         $$$reportNull$$$0(13);
      }

      // Only user edits to the name field refresh the message; the guarded initial setText is
      // skipped.
      if (editor == this.nameEditor && !this.updatingName) {
         this.refreshMessage();
      }

   }

   @Override
   public CommandExecutor createOperation() {
      // The new path is the chosen directory plus the entered name. Example: target lib with the
      // name b.txt gives lib/b.txt.
      RepoPath2 target = RepoPath2.append(this.getTarget(), this.newName);
      List items = Collections.singletonList(this.entry.getRepoPath());
      // Move is the inverse of copy2.
      return new DirectoryCopyMove(items, target, !this.copy2);
   }

   @Override
   @Nullable
   protected DirectoryNode getSelectedNode() {
      // The dialog opens with the entry's current parent directory selected; requireParent expects
      // the entry to have one.
      RepoPath2 parent = this.entry.getRepoPath().requireParent();
      return this.entry.getModel().getModel(parent.getPath());
   }

   @Override
   protected String buildMessage(@NotNull DirectoryNode t, @NotNull List list) {
      if (t == null) {
         $$$reportNull$$$0(14);
      }

      if (list == null) {
         $$$reportNull$$$0(15);
      }

      String error = null;
      // The live editor text is read, not newName, so validation follows each keystroke.
      String newName = this.nameEditor.getCurrentText();
      // The word is chosen by the entry being moved.
      String fileOrDirectory = this.entry.isFile() ? "file" : "directory";
      if (newName == null) {
         error = "Please enter a valid " + fileOrDirectory + " name.";
      } else if (!FileKey.isValidName(newName)) {
         error = "The entered " + fileOrDirectory + " name contains invalid characters.";
      } else {
         RepoPath2 current = this.entry.getRepoPath();
         if (RepoPath2.append(t.getRepoPath(), newName).equals(current)) {
            error = "Please enter a different " + fileOrDirectory + " name.";
         } else {
            Path targetFile = RepoPath2.append(t.getRepoPath(), newName).toFilePath();
            if (Files.exists(targetFile)) {
               // The word here follows the existing target's kind, not the kind of the entry being
               // moved.
               error = "There already exists a " + (FileSystemUtils.isDirectory(targetFile, true) ? "directory" : "file") + " with the same name.";
            }
         }
      }

      return error;
   }

   /**
    * Maps the check index to the parameter position in the message and always throws. Example:
    * index 12 (a null shell) gives "Argument 0".
    */
   private static void $$$reportNull$$$0(int index) {
      Object[] args = new Object[1];
      switch(index) {
      case 1:
      case 5:
      case 10:
         args[0] = "2";
         break;
      case 2:
      case 6:
         args[0] = "4";
         break;
      case 3:
      case 7:
         args[0] = "5";
         break;
      case 8:
      case 12:
      case 13:
      case 14:
         args[0] = "0";
         break;
      case 11:
         args[0] = "10";
         break;
      default:
         args[0] = "1";
      }

      String message = String.format("Argument %s for @NotNull parameter must not be null", args);
      throw new IllegalArgumentException(message);
   }
}
