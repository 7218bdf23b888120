/*
 * Target-selection dialog for copying or moving several files or directories, and the base class
 * of the single-entry dialog. The factories choose the title, verb, keep-history label, prompt and
 * icon by the copy flag and pass them to TargetSelectionDialog. onShow and onOk are template
 * steps: onShellOpened runs before the base show, selectName after it, and storeState before the
 * base OK. The first selected node is the entries' common parent. A target that already holds any
 * same-named entry gets an error message, and createOperation turns the entries into a
 * DirectoryCopyMove that moves unless copy is set.
 */
package talvatra;

import java.nio.file.Files;
import java.util.List;

import com.miratra.talvatra.Icons;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MultiCopyMoveDialog extends TargetSelectionDialog {
    /**
     * The same list given to the base class; both the common-parent lookup and createOperation
     * read it.
     */
    private final List entries;
    private final boolean copy;

    public static MultiCopyMoveDialog createForFiles(boolean copy, @NotNull WorkingCopyModel workingCopy, @NotNull List entries, Selection3 context, @NotNull Host rootProvider, @NotNull ActionContext2 errors) {
        if (workingCopy == null) {
            $$$reportNull$$$0(0);
        }

        if (entries == null) {
            $$$reportNull$$$0(1);
        }

        if (rootProvider == null) {
            $$$reportNull$$$0(2);
        }

        if (errors == null) {
            $$$reportNull$$$0(3);
        }

        return (MultiCopyMoveDialog) (copy ? new MultiCopyMoveDialog(workingCopy, entries, rootProvider, CopyMoveTexts.copyFilesTitle(), CopyMoveTexts.copyVerb(), true, CopyMoveTexts.copyFilesKeepingHistoryTitle(), CopyMoveTexts.newTargetDirectoryPrompt(), Icons.getCopyIcon(), context, errors) : new MultiCopyMoveDialog(workingCopy, entries, rootProvider, CopyMoveTexts.moveFilesTitle(), CopyMoveTexts.moveVerb(), false, CopyMoveTexts.moveFilesKeepingHistoryTitle(), CopyMoveTexts.newTargetPrompt(), Icons.getMoveIcon(), context, errors));
    }

    /**
     * Differs from createForFiles only in the window title; the keep-history labels and prompts
     * are the file variants.
     */
    public static MultiCopyMoveDialog createForDirectories(boolean copy, @NotNull WorkingCopyModel workingCopy, @NotNull List entries, Selection3 context, @NotNull Host rootProvider, @NotNull ActionContext2 errors) {
        if (workingCopy == null) {
            $$$reportNull$$$0(4);
        }

        if (entries == null) {
            $$$reportNull$$$0(5);
        }

        if (rootProvider == null) {
            $$$reportNull$$$0(6);
        }

        if (errors == null) {
            $$$reportNull$$$0(7);
        }

        return (MultiCopyMoveDialog) (copy ? new MultiCopyMoveDialog(workingCopy, entries, rootProvider, CopyMoveTexts.copyDirectoriesTitle(), CopyMoveTexts.copyVerb(), true, CopyMoveTexts.copyFilesKeepingHistoryTitle(), CopyMoveTexts.newTargetDirectoryPrompt(), Icons.getCopyIcon(), context, errors) : new MultiCopyMoveDialog(workingCopy, entries, rootProvider, CopyMoveTexts.moveDirectoriesTitle(), CopyMoveTexts.moveVerb(), false, CopyMoveTexts.moveFilesKeepingHistoryTitle(), CopyMoveTexts.newTargetPrompt(), Icons.getMoveIcon(), context, errors));
    }

    protected MultiCopyMoveDialog(@NotNull WorkingCopyModel workingCopy, @NotNull List entries, @NotNull Host rootProvider, String windowTitle, String actionTitle, boolean copy, String keepHistoryCheckTitle, String targetPromptTitle, Image actionIcon, Selection3 context, @NotNull ActionContext2 errors) {
        if (workingCopy == null) {
            $$$reportNull$$$0(8);
        }

        if (entries == null) {
            $$$reportNull$$$0(9);
        }

        if (rootProvider == null) {
            $$$reportNull$$$0(10);
        }

        if (errors == null) {
            $$$reportNull$$$0(11);
        }

        super(workingCopy, entries, rootProvider, "suCopyMoveMultipleEntries", windowTitle, actionTitle, keepHistoryCheckTitle, targetPromptTitle, actionIcon, errors);
        this.entries = entries;
        this.copy = copy;
        // The tree is filled after the dialog is packed, so the dialog starts at a height of its own.
        this.restoreBounds("moveCopy", 560, 450, context);
    }

    /**
     * Adds nothing here; SingleCopyMoveDialog overrides it to add its name row.
     */
    @Override
    protected void fillControls(Composite composite, GridLayoutHelper grid) {
    }

    /**
     * The shell is open: subclasses fill their fields before the target is selected, then the name
     * to edit is selected.
     */
    @Override
    protected void onShow() {
        onShellOpened(getShell());
        super.onShow();
        selectName();
    }

    /**
     * Fills the subclass's fields once the shell is open; there are none here.
     */
    protected void onShellOpened(@NotNull Shell shell) {
    }

    /**
     * Selects the name the user edits; the entries keep their names here.
     */
    protected void selectName() {
    }

    /**
     * Takes the subclass's input over before the target is stored and the dialog closes.
     */
    @Override
    protected void onOk() {
        storeState();
        super.onOk();
    }

    /**
     * Reads the subclass's fields before the dialog closes; the target is read by the base class.
     */
    protected void storeState() {
    }

    @Override
    @Nullable
    protected DirectoryNode getSelectedNode() {
        // The common parent of all entries, or null when there is none.
        return NodeFactory.commonParent(this.entries);
    }

    @Override
    @Nullable
    protected String buildMessage(DirectoryNode t, @NotNull List list) {
        if (list == null) {
            $$$reportNull$$$0(12);
        }

        for (FileNode entry : (List<FileNode>) list) {
            if (Files.exists(RepoPath2.append(t.getRepoPath(), entry.getName()).toFilePath())) {
                return "At least one of the files or directories with the same name is contained in the selected target directory.";
            }
        }

        return null;
    }

    @Override
    public CommandExecutor createOperation() {
        // The target is read now, at the moment the operation is built, and move is the inverse of
        // copy.
        return new DirectoryCopyMove(NodeFactory.createNodes(this.entries, false, true), this.getTarget(), !this.copy);
    }

    /**
     * Maps the check index to the parameter position in the message and always throws. Example:
     * index 11 (a null errors in the constructor) gives "Argument 10".
     */
    private static void $$$reportNull$$$0(int index) {
        Object[] args = new Object[1];
        switch (index) {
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
