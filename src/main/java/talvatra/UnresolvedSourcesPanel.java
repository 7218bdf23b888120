/*
 * Non-closable unresolved-sources tab of the dry-merge dialog, titled by the resolutions label.
 * Its control is a file-style frame whose content area holds an empty grid container with one fill
 * column and spacing; the frame's root is returned. It offers no focus targets and, unlike the
 * other panes, doesn't read the dialog's item table, so the dialog can add it before that table
 * exists.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class UnresolvedSourcesPanel extends AbstractTab {
    final DryMergeDialog dialog;

    UnresolvedSourcesPanel(DryMergeDialog dialog, String s, String resolutionsTitle, ViewModeProvider viewMode) {
        super(s, resolutionsTitle, viewMode);
        this.dialog = dialog;
    }

    @Override
    @NotNull
    protected Control createControl(@NotNull Composite parent) {
        ContentFrame parts = ContentFrame.forFiles(parent);

        // The grid container is placed under the frame's content area, but the frame's root is what
        // gets returned.
        Composite container = CompositeUtils.createComposite(parts.getContent());
        GridLayoutHelper layout = GridLayoutHelper.create(container);
        layout.addFillColumn();
        layout.setSpacing(true);

        layout.setSpacing(true);
        Composite content = parts.getRoot();
        return content;
    }

    @Override
    protected Set getFocusTargets() {
        return Collections.emptySet();
    }

    @Override
    public boolean isClosable() {
        return false;
    }
}
