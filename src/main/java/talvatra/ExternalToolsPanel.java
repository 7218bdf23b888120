/*
 * Settings page listing the configured external tools in a four-column table with an action panel
 * beside it. loadFrom fills the list model from a ToolRegistry and saveTo writes the model's items
 * back, so changes reach the registry only through saveTo. Adding and editing open an
 * ExternalToolEditor, reached through the overridden choose and chooseWithCallback callbacks.
 * createControl must run before bind, loadFrom, saveTo or getItems, which use the table, model and
 * panel it creates.
 */
package talvatra;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class ExternalToolsPanel implements SettingsPage, PathPicker {

    /**
     * Not tools: this set goes to every editor as the variables a command may use.
     */
    private final LinkedHashSet tools;
    private final ActionContext2 parentWindow;
    private final int iconSize;
    private TableWrapper toolTable;
    private ListModel toolModel;
    private ListPanel toolPanel;

    public ExternalToolsPanel(@NotNull LinkedHashSet tools, int iconSize, @NotNull ActionContext2 parentWindow) {
        this.tools = tools;
        this.parentWindow = parentWindow;
        this.iconSize = iconSize;
    }

    @Override
    public String getTitle() {
        return ToolsLabels.getTitle();
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite composite) {
        Composite parent = CompositeUtils.createComposite(composite);
        // Columns show menu name, handled pattern, command text and shortcut of each tool.
        this.toolTable = new TableWrapper(false, parent);
        this.toolTable.addColumn(new MenuNameLabelProvider(this, ToolsLabels.getNameLabel()));
        this.toolTable.addColumn(new HandlesLabelProvider(this, ToolsLabels.getPatternLabel()));
        this.toolTable.addColumn(new CommandLabelProvider(this, ToolsLabels.getCommandLabel()));
        this.toolTable.addColumn(new KeystrokeLabelProvider(this, ToolsLabels.getKeystrokeLabel()));
        this.toolTable.showAt(new Point(180, 120));
        Control left = this.toolTable.getControl();
        this.toolModel = new ListModel(this.toolTable);
        this.toolPanel = new ListPanel(this.toolModel, this);
        this.toolPanel.addDefaultActions();
        Control right = this.toolPanel.createPanel(Collections.emptyList(), parent).getControl();
        GridLayoutHelper layoutHelper = GridLayoutHelper.create(parent);
        layoutHelper.addFillColumn();
        layoutHelper.addColumnGap();
        layoutHelper.addColumn();
        layoutHelper.addRow();
        layoutHelper.addLargeGap();
        layoutHelper.addFillRow();
        layoutHelper.add(LabelFactory.create(ToolsLabels.getDescription(), ApplicationContext.getInstance().getHintColor(), this.iconSize, parent), 0, 0, 1, 3);
        layoutHelper.add(left, 2, 0, GridAlignment.FILL, GridAlignment.FILL);
        layoutHelper.add(right, 2, 2, GridAlignment.FILL, GridAlignment.BEGIN);
        return parent;
    }

    @Override
    public void bind(@NotNull Settings2 settings) {
        this.toolPanel.bind(settings);
    }

    @Override
    public RealmSet getItems() {
        return this.toolModel.getItems();
    }

    public void loadFrom(ToolRegistry registry) {
        List tools = registry.getTools();
        // Wraps the registry's list in a RealmSet, then clears and redraws the table so it shows
        // the new items.
        this.toolModel.setItems(new RealmSet(tools));
        this.toolTable.clearAndRedraw();
    }

    public void saveTo(ToolRegistry registry) {
        // Replaces the registry's tools with the model's current items.
        registry.replaceTools(this.toolModel.getItems());
    }

    /**
     * Edit and add differ in title and in showEdit taking a Runnable versus showAdd taking a
     * Consumer that receives the tool.
     */
    public void editItem(ExternalTool tool, ActionPanel parent, Runnable then) {
        (new ExternalToolEditor("Edit external tool", Strings.editText(), this.tools, this.parentWindow)).showEdit(tool, then);
    }

    public void addItem(ActionPanel parent, ExternalTool tool, Consumer then) {
        (new ExternalToolEditor("Add external tool", Strings.addText(), this.tools, this.parentWindow)).showAdd(tool, then);
    }

    @Override
    public void chooseWithCallback(Object tool, ActionPanel parent, Runnable then) {
        // Edit callback: casts and delegates to editItem.
        this.editItem((ExternalTool)tool, parent, then);
    }

    @Override
    public void choose(ActionPanel parent, Object tool, Consumer then) {
        // Add callback: casts and delegates to addItem.
        this.addItem(parent, (ExternalTool)tool, then);
    }

}
