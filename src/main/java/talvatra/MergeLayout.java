/*
 * Pane layout of the dry-merge dialog: the unresolved-sources view plus a group of the directories
 * and files views. Its ids match the panes the dialog adds and the toggles MergePanel looks up.
 * Before the layout is applied, the unresolved-sources view is set collapsed.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class MergeLayout extends PaneContainer {
    final DryMergeDialog dialog;

    MergeLayout(DryMergeDialog dialog, Composite parent, Preference preference) {
        super(parent, preference);
        this.dialog = dialog;
    }

    @Override
    @NotNull
    protected LayoutSpec createLayout() {
        LayoutSpec layout = LayoutSpecs.create();
        layout.addView("unresolved-sources", 4, 1, true);

        LayoutSpec directories = new LayoutSpec();
        directories.addView("directories", 1, 3, true);
        directories.addView("files", 3, 2, true);
        layout.addGroup(directories);
        return layout;
    }

    @Override
    protected void applyLayout(LayoutSpec layout) {
        LayoutSpecs.find("unresolved-sources", layout).setExpanded(false);

        super.applyLayout(layout);
    }
}
