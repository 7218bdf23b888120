package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The panes of the compare-URLs dialog: the directories above the files, in the arrangement the
 * preference keeps.
 */
class CompareToolbar extends PaneContainer {
    final CompareUrlsDialog dialog;

    CompareToolbar(CompareUrlsDialog dialog, Composite parent, Preference preference) {
        super(parent, preference);
        this.dialog = dialog;
    }

    @NotNull
    @Override
    protected LayoutSpec createLayout() {
        LayoutSpec result = LayoutFactory.createRoot();
        LayoutSpec layoutSpec = new LayoutSpec();
        layoutSpec.addView("directories", 1, 3, true);
        layoutSpec.addView("files", 3, 2, true);
        result.addGroup(layoutSpec);
        return result;
    }
}
