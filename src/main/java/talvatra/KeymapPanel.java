package talvatra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Preferences page of the keyboard shortcuts: lists the actions with their keys; the key of the
 * selected action is set by pressing it in the key field, removed, or reset to its default.
 */
final class KeymapPanel implements SettingsPage {
    @NotNull
    private final Map bindings;
    @NotNull
    private final KeystrokeResolver defaults;
    @NotNull
    private final BindingHandler handler;
    private final List<ActionId> actions = new ArrayList<>();
    private final Map<ActionId, KeyBinding> keys = new HashMap<>();
    private Table table;
    private Text keyField;

    /**
     * @param bindings the registered actions, action id to name entry
     * @param defaults gives the registered default key of an action
     * @param handler  reads the keys in use and stores the changed ones
     */
    KeymapPanel(@NotNull final Map bindings, @NotNull final KeystrokeResolver defaults, @NotNull final BindingHandler handler,
                @NotNull final ActionContext2 context) {
        this.bindings = bindings;
        this.defaults = defaults;
        this.handler = handler;
    }

    @NotNull
    @Override
    public String getTitle() {
        return "Keyboard Shortcuts";
    }

    @NotNull
    @Override
    public Control createControl(@NotNull final Composite parent) {
        final Composite panel = CompositeUtils.createComposite(parent);
        panel.setLayout(new GridLayout(4, false));

        table = new Table(panel, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
        table.setHeaderVisible(true);
        final GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1);
        // The page asks for room for some rows; the table scrolls through the rest.
        tableData.heightHint = 20 * table.getItemHeight();
        table.setLayoutData(tableData);
        for (final String title : new String[] {"Action", "Category", "Key"}) {
            new TableColumn(table, SWT.NONE).setText(title);
        }

        final Label keyLabel = new Label(panel, SWT.NONE);
        keyLabel.setText("Press key:");
        keyField = new Text(panel, SWT.BORDER | SWT.READ_ONLY);
        keyField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        keyField.addListener(SWT.KeyDown, event -> {
            event.doit = false;
            // A modifier alone is no shortcut yet.
            if ((event.keyCode & SWT.MODIFIER_MASK) == 0) {
                setSelectedKey(KeyBinding.of(event.stateMask & SWT.MODIFIER_MASK, event.keyCode));
            }
        });
        keyField.addListener(SWT.Traverse, event -> event.doit = false);
        final Button removeButton = new Button(panel, SWT.PUSH);
        removeButton.setText("Remove");
        removeButton.addListener(SWT.Selection, event -> setSelectedKey(null));
        final Button resetButton = new Button(panel, SWT.PUSH);
        resetButton.setText("Reset to Default");
        resetButton.addListener(SWT.Selection, event -> {
            final ActionId action = getSelectedAction();
            if (action != null) {
                setSelectedKey(defaults.resolve(action));
            }
        });
        table.addListener(SWT.Selection, event -> showSelectedKey());

        load();
        for (final TableColumn column : table.getColumns()) {
            column.pack();
        }
        return panel;
    }

    @Override
    public void bind(@NotNull final Settings2 mnemonics) {
    }

    /**
     * Stores the keys of all actions; the handler keeps those that differ from the defaults.
     */
    public void apply() {
        // A page that was never shown changed nothing.
        if (table == null) {
            return;
        }
        handler.storeBindings(keys);
    }

    private void load() {
        for (final Object id : bindings.keySet()) {
            final ActionId action = (ActionId) id;
            final NameEntry entry = (NameEntry) bindings.get(action);
            actions.add(action);
            keys.put(action, handler.resolveBinding(action));
            final TableItem item = new TableItem(table, SWT.NONE);
            item.setText(new String[] {entry.name, entry.category != null ? entry.category : "", toText(keys.get(action))});
        }
    }

    @Nullable
    private ActionId getSelectedAction() {
        final int index = table.getSelectionIndex();
        return index >= 0 ? actions.get(index) : null;
    }

    private void setSelectedKey(@Nullable final KeyBinding key) {
        final int index = table.getSelectionIndex();
        if (index < 0) {
            return;
        }
        keys.put(actions.get(index), key);
        table.getItem(index).setText(2, toText(key));
        showSelectedKey();
    }

    private void showSelectedKey() {
        final ActionId action = getSelectedAction();
        keyField.setText(action != null ? toText(keys.get(action)) : "");
    }

    @NotNull
    private static String toText(@Nullable final KeyBinding key) {
        return key != null ? key.getDisplayText() : "";
    }
}
