package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Add and Remove buttons of a list: Add lets the user browse for an item, Remove removes the
 * selected rows.
 */
public final class ListEditor {
    @NotNull
    private final ListModel model;
    @NotNull
    private final DropBrowser browser;
    @Nullable
    private Predicate<Object> filter;
    private Button addButton;
    private Button removeButton;
    private List<Object> fixedItems = new ArrayList<>();

    public ListEditor(@NotNull final ListModel model, @NotNull final DropBrowser browser) {
        this.model = model;
        this.browser = browser;
    }

    /**
     * Only items the filter accepts are added; null accepts all.
     */
    public void setFilter(@Nullable final Predicate<Object> filter) {
        this.filter = filter;
    }

    /**
     * Creates the buttons.
     *
     * @param fixedItems items that cannot be removed
     */
    @NotNull
    public Control create(@NotNull final List<Object> fixedItems, @NotNull final Composite parent) {
        this.fixedItems = new ArrayList<>(fixedItems);
        final Composite panel = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(2, true);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        panel.setLayout(layout);

        addButton = new Button(panel, SWT.PUSH);
        addButton.setText("Add...");
        addButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        addButton.addListener(SWT.Selection, e -> browser.browseForDirectoryObject(null, null, this::addItem));

        removeButton = new Button(panel, SWT.PUSH);
        removeButton.setText("Remove");
        removeButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        removeButton.addListener(SWT.Selection, e -> removeSelected());

        model.getTable().getTable().addListener(SWT.Selection, e -> updateButtons());
        updateButtons();
        return panel;
    }

    /**
     * Gives the buttons mnemonics distinct from the other widgets of the dialog.
     */
    public void setSettings(@NotNull final Settings2 mnemonics) {
        mnemonics.add(addButton).add(removeButton).apply();
    }

    private void addItem(@Nullable final Object item) {
        if (item == null || filter != null && !filter.test(item)) {
            return;
        }
        final RealmSet items = model.getItems();
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    private void removeSelected() {
        final List<Object> selected = new ArrayList<>(model.getTable().getSelectedRows());
        selected.removeAll(fixedItems);
        model.getItems().removeAll(selected);
        updateButtons();
    }

    private void updateButtons() {
        if (removeButton.isDisposed()) {
            return;
        }
        final List<Object> selected = new ArrayList<>(model.getTable().getSelectedRows());
        selected.removeAll(fixedItems);
        removeButton.setEnabled(!selected.isEmpty());
    }
}
