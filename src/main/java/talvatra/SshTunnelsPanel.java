/*
 * Builds a panel that lists server configs in a three-column table with a "Use system SSH"
 * checkbox, which disables the table while ticked. A delete action is offered in the table's
 * context menu, through a key binding and on a button. tunnelList backs the table through
 * ListModel: setTunnels replaces its contents and the checkbox state, while getTunnels returns a
 * copy. createPanel must run before the other public methods, which read the checkbox it creates.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class SshTunnelsPanel {
    /**
     * tunnelList is the backing store for the table, bound through ListModel, so changes
     * to it show in the table.
     */
    final RealmSet tunnelList = new RealmSet();
    private CheckBoxControl useSystemCheckbox;
    /**
     * Package-visible so TunnelTableModel can reset the table rows after a removal.
     */
    TableWrapper tunnelTable;

    public void createPanel(@NotNull Composite composite) {
        Composite content = CompositeUtils.createComposite(composite);
        this.useSystemCheckbox = new CheckBoxControl("Use system SSH", content);
        this.useSystemCheckbox.addListener((EditorChangeListener) event -> updateTableState());
        this.tunnelTable = new TableWrapper(true, content);
        this.tunnelTable.addColumn(new NameColumn(this, AuthenticationTexts.getServerLabel()));
        this.tunnelTable.addColumn(new HostColumn(this, AuthenticationTexts.getLoginLabel()));
        this.tunnelTable.addColumn(new AuthTypeColumn(this, "Authentication"));
        this.tunnelTable.showAt(new Point(400, 240));
        this.tunnelTable.setColumns(new ColumnDescriptor[]{new ColumnDescriptor(AuthenticationTexts.getServerLabel(), false)});
        // The filter matches the typed pattern against each row's server text.
        this.tunnelTable.setFilter(new WildcardFilter3(this, false));
        ListModel realmTableBinding = new ListModel(this.tunnelTable);
        realmTableBinding.setItems(this.tunnelList);
        // The delete action works on the items of the table binding and is shared by the menu, the
        // key binding and the button.
        final AbstractProgressTask removeAction = this.createTableView(CompareItem.of(realmTableBinding));
        this.tunnelTable.addMenuContributor((MenuContributor) contributor -> {
            contributor.add(removeAction);
        });
        Settings2 settings2 = Settings2.create();
        Button deleteButton = this.createRemoveButton(removeAction, settings2, content);
        // Applied only after the button has been added to these settings.
        settings2.apply();
        GridLayoutHelper layout = GridLayoutHelper.create(content);
        layout.add(this.useSystemCheckbox, layout.addRow(), 0, 1, 5);
        layout.add(this.tunnelTable.getControl(), layout.addFillRow(), 0, 1, 5, GridAlignment.FILL, GridAlignment.FILL);
        layout.add(deleteButton, layout.addRow(), 0);
    }

    public List getTunnels() {
        // Returns a new ArrayList, so callers changing it do not change the table's list.
        return new ArrayList(this.tunnelList);
    }

    public boolean isUseSystemSsh() {
        return this.useSystemCheckbox.isChecked();
    }

    public void setTunnels(Collection serverConfigCollection, boolean useSystem) {
        this.tunnelList.clear();
        this.tunnelList.addAll(serverConfigCollection);
        this.useSystemCheckbox.setChecked(useSystem);
        // Syncs the table's enabled state with the checkbox just set.
        this.updateTableState();
    }

    private void updateTableState() {
        this.tunnelTable.setEnabled(!this.useSystemCheckbox.isChecked());
    }

    private AbstractProgressTask createTableView(CompareItem items) {
        TunnelTableModel controller = new TunnelTableModel(this, items);
        controller.setName(UiLabels.getDeleteLabel());
        controller.setKeystroke(KeyBinding.of(0, 127));
        controller.initialize();
        return controller;
    }

    private Button createRemoveButton(AbstractProgressTask action, Settings2 settings, Composite composite) {
        this.tunnelTable.bindAction(action);
        Button createdButton = ImageBuilder.createButton(action, composite);
        settings.add(createdButton);
        return createdButton;
    }
}
