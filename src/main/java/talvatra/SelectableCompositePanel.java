package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A titled panel of a split pane: a header with the title and an extra control (e.g. a toolbar or
 * filter), and the panel's content below it.
 */
abstract class SelectableCompositePanel {

    /**
     * The control shown at the end of the header.
     */
    @NotNull
    protected abstract Control createExtraControl(@NotNull Composite parent);

    @NotNull
    protected abstract Control createContent(@NotNull Composite parent);

    /**
     * Builds the panel in the split pane; the group keeps its header as high as the headers of the
     * panels beside it.
     */
    @NotNull
    public Composite createPanel(@NotNull String title, @NotNull PanelGroup group, @NotNull SplitPane parent) {
        final Composite panel = CompositeUtils.createComposite(parent);
        final Composite header = CompositeUtils.createComposite(panel);
        final GridLayoutHelper headerLayout = GridLayoutHelper.create(header);
        headerLayout.setMargins(false);
        headerLayout.addFillColumn();
        headerLayout.addColumn();
        final int headerRow = headerLayout.addRow();
        headerLayout.add(CompositeUtils.createLabel(title, header), headerRow, 0);
        headerLayout.add(createExtraControl(header), headerRow, 1);
        group.add(header);

        final GridLayoutHelper layout = GridLayoutHelper.create(panel);
        layout.setMargins(false);
        layout.addFillColumn();
        layout.add(header, layout.addRow(), 0);
        layout.add(createContent(panel), layout.addFillRow(), 0, GridAlignment.FILL, GridAlignment.FILL);
        return panel;
    }
}
