/*
 * Non-closable "directories" tab of the dry-merge dialog. It builds a directory content frame, has
 * the dialog's shared item table create its table in the frame's content area, and reports that
 * table's selection item as its single focus target. The dialog's item table must already exist
 * when this tab builds its control, which is why the dialog creates it before adding this pane.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class DirectoriesPanel extends AbstractTab {
    final DryMergeDialog dialog;

    DirectoriesPanel(DryMergeDialog dialog, String s, String s1, ViewModeProvider viewMode) {
        super(s, s1, viewMode);
        this.dialog = dialog;
    }

    @Override
    @NotNull
    protected Control createControl(@NotNull Composite parent) {
        ContentFrame parts = ContentFrame.forDirectories(parent);

        // The table goes into the frame's content area, and the frame's root is returned as the
        // control.
        dialog.treeModel.createTable(true, new Point(180, 150), parts.getContent());
        Composite content = parts.getRoot();
        return content;
    }

    @Override
    protected Set getFocusTargets() {
        return Collections.singleton(dialog.treeModel.getSelectionItem());
    }

    @Override
    public boolean isClosable() {
        return false;
    }
}
