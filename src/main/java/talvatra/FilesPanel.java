/*
 * Non-closable "files" tab of the dry-merge dialog. Its compact form puts the shared item table's
 * control, widened to twice its preferred width, beside a menu builder that it stores on the
 * dialog for the preview button. Its full form builds a table with status, state, content,
 * properties and relative-directory columns and hands it to the item table to configure. It
 * reports the table's focus item as its focus target and its column model's id as its dependency.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class FilesPanel extends AbstractTab {
    /**
     * This pane's own column model; the compact control is built from it and getDependencies
     * reports its id.
     */
    private final ColumnModel columnSet = ColumnModel.create();
    final DryMergeDialog dialog;

    FilesPanel(DryMergeDialog dialog, String s, String s1, ViewModeProvider viewMode) {
        super(s, s1, viewMode);
        this.dialog = dialog;
    }

    @Override
    @NotNull
    protected Control createCompactControl(@NotNull Composite parent) {
        Composite container = CompositeUtils.createComposite(parent);
        Control control = dialog.treeModel.createControl(columnSet, container);

        // Only the width doubles: a preferred size of 200 by 120 becomes 400 by 120.
        Point point = WidgetUtil.getPreferredSize(control);
        point.x *= 2;
        WidgetUtil.setPreferredSize(control, point);

        // Stored on the dialog because attachShell adds the preview toggle to it; without this
        // call dialog.wrapper stays null.
        dialog.wrapper = MenuBuilder.create(container);

        ControlWrapper wrapper = ControlWrapper.create(container);
        wrapper.add(control, GridAlignment.CENTER);
        wrapper.addSpacer();
        wrapper.add(dialog.wrapper.getControl(), GridAlignment.CENTER);
        return container;
    }

    @Override
    @NotNull
    protected Control createControl(@NotNull Composite parent) {
        ContentFrame parts = ContentFrame.forFiles(parent);

        TableWrapper table = new TableWrapper(true, parts.getContent());
        table.setAutoFit(true);
        table.addColumn(new StatusIconProvider(), true);
        table.addColumn(new StateColumn(), true);
        table.addColumn(new ContentColumn(), true);
        table.addColumn(new PropertiesColumn(), true);
        // The directory column comes from the dialog's row filter, so it shows paths relative to
        // that filter.
        table.addColumn(dialog.rowFilter.relativeDirectoryColumn(), true);
        table.showAt(new Point(300, 150));
        dialog.treeModel.configureTable(table);

        // Column states are applied after the item table has configured the table.
        table.applyColumnStates(new ColumnDescriptor[]{new ColumnDescriptor("Name", false)});
        Composite content = parts.getRoot();
        return content;
    }

    @Override
    protected Set getFocusTargets() {
        return Collections.singleton(dialog.treeModel.getFocusItem());
    }

    @Override
    protected Set getDependencies() {
        return Collections.singleton(this.columnSet.getId());
    }

    @Override
    public boolean isClosable() {
        return false;
    }
}
