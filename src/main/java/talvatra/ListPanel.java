package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The buttons beside an editable list: add, edit and remove its items, and where the order counts
 * move them. Adding and editing go through the owner's dialogs; the buttons act on the selection.
 */
public final class ListPanel implements ActionPanel, ActionHost, ParentWindow {

    @NotNull
    private final ListModel model;
    @NotNull
    private final Object source;
    @NotNull
    private final CompareItem selection;
    private final List<AbstractProgressTask> actions = new ArrayList<>();
    private final List<Button> buttons = new ArrayList<>();
    @NotNull
    private AbstractProgressTask deleteAction = new RemoveAction();
    @NotNull
    private AbstractProgressTask renameAction = new EditAction();
    @Nullable
    private Composite control;

    public ListPanel(@NotNull final ListModel model, @NotNull final PathPicker owner) {
        this(model, (Object) owner);
    }

    public ListPanel(@NotNull final ListModel model, @NotNull final ItemEditor owner) {
        this(model, (Object) owner);
    }

    public ListPanel(@NotNull final ListModel model, @NotNull final EditablePage<?> owner) {
        this(model, (Object) owner);
    }

    public ListPanel(@NotNull final ListModel model, @NotNull final AliasActions<?> owner) {
        this(model, (Object) owner);
    }

    public ListPanel(@NotNull final ListModel model, @NotNull final EditableList owner) {
        this(model, (Object) owner);
    }

    private ListPanel(@NotNull final ListModel model, @NotNull final Object owner) {
        this.model = model;
        this.source = owner;
        this.selection = CompareItem.of(model);
        actions.add(new AddAction());
        selection.addListener(this::updateActions);
        model.getTable().onDoubleClick(() -> renameAction.run());
    }

    /**
     * The owner whose dialogs add and edit the items.
     */
    @NotNull
    public Object getSource() {
        return source;
    }

    @NotNull
    public CompareItem getSelectionModel() {
        return selection;
    }

    /**
     * Selects the item; null selects nothing.
     */
    public void setSelected(@Nullable final Object item) {
        selection.setIndex(item != null ? model.getItems().indexOf(item) : -1);
    }

    /**
     * Replaces the action that removes the selected items.
     */
    public void setDeleteAction(@NotNull final AbstractProgressTask action) {
        deleteAction = action;
    }

    /**
     * Replaces the action that edits the selected item.
     */
    public void setRenameAction(@NotNull final AbstractProgressTask action) {
        renameAction = action;
    }

    /**
     * Adds the actions that move the selected item up and down, for lists whose order counts.
     */
    public void addDefaultActions() {
        actions.add(new MoveUpAction(selection, model, model.getTable().getControl()));
        actions.add(new MoveDownAction(selection, model, model.getTable().getControl()));
    }

    /**
     * Creates the column of buttons: add, edit, remove, the move actions if added, then the extra
     * actions. The buttons' menu and keys are the list's, see ActionPanel.attach.
     */
    @NotNull
    public ActionPanel createPanel(@NotNull final List<?> extraActions, @NotNull final Composite parent) {
        final List<AbstractProgressTask> all = new ArrayList<>();
        all.add(actions.get(0));
        all.add(renameAction);
        all.add(deleteAction);
        all.addAll(actions.subList(1, actions.size()));
        for (Object action : extraActions) {
            all.add((AbstractProgressTask) action);
        }

        final Composite panel = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        panel.setLayout(layout);
        final Menu menu = new Menu(panel);
        for (final AbstractProgressTask action : all) {
            final Button button = new Button(panel, SWT.PUSH);
            button.setText(action.getName() != null ? action.getName() : "");
            button.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
            button.addListener(SWT.Selection, event -> action.run());
            final PropertyObserver observer = property -> {
                if (!button.isDisposed()) {
                    button.setEnabled(action.isEnabled());
                }
            };
            action.addPropertyObserver(observer);
            button.addListener(SWT.Dispose, event -> action.removePropertyObserver(observer));
            buttons.add(button);
            ImageBuilder.createItem(action, menu);
        }
        panel.setMenu(menu);
        panel.addListener(SWT.KeyDown, event -> {
            if (event.keyCode == SWT.DEL) {
                deleteAction.run();
            }
        });
        control = panel;
        updateActions();
        return this;
    }

    @NotNull
    @Override
    public Control getControl() {
        return Preconditions.checkNotNull(control, "createPanel has not run yet");
    }

    /**
     * Lets the buttons get mnemonics.
     */
    public void bind(@NotNull final Settings2 settings) {
        for (Button button : buttons) {
            settings.add(button);
        }
    }

    public void setEnabled(final boolean enabled) {
        model.getTable().setEnabled(enabled);
        for (Button button : buttons) {
            button.setEnabled(enabled);
        }
        if (enabled) {
            updateActions();
        }
    }

    private void updateActions() {
        for (AbstractProgressTask action : actions) {
            action.updateState();
        }
        renameAction.updateState();
        deleteAction.updateState();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void add(@Nullable final Object selected, @NotNull final Consumer callback) {
        if (source instanceof PathPicker picker) {
            picker.choose(this, selected, callback);
        } else if (source instanceof ItemEditor itemEditor) {
            itemEditor.add(this, selected, callback);
        } else if (source instanceof EditablePage page) {
            page.addDictionary(this, selected, callback);
        } else if (source instanceof AliasActions aliases) {
            aliases.addAlias(this, selected, callback);
        } else {
            ((EditableList) source).addEntry(this, selected, callback);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void edit(@NotNull final Object item, @NotNull final Runnable callback) {
        if (source instanceof PathPicker picker) {
            picker.chooseWithCallback(item, this, callback);
        } else if (source instanceof ItemEditor itemEditor) {
            itemEditor.edit(item, this, callback);
        } else if (source instanceof EditablePage page) {
            page.editDictionary(item, this, callback);
        } else if (source instanceof AliasActions aliases) {
            aliases.editAlias(item, this, callback);
        } else {
            ((EditableList) source).editEntry(item, this, callback);
        }
    }

    private final class AddAction extends AbstractProgressTask {
        AddAction() {
            super("Add...");
        }

        @Override
        protected void execute() {
            add(selection.getSelected(), item -> {
                final RealmSet items = model.getItems();
                items.add(item);
                ListPanel.this.setSelected(item);
            });
        }
    }

    private final class EditAction extends AbstractProgressTask {
        EditAction() {
            super("Edit...");
        }

        @Override
        protected boolean computeEnabled() {
            return selection.size() == 1;
        }

        @Override
        protected void execute() {
            final Object item = selection.getSelected();
            if (item != null) {
                edit(item, () -> {
                    model.getItems().notifyChanged();
                    ListPanel.this.setSelected(item);
                });
            }
        }
    }

    private final class RemoveAction extends AbstractProgressTask {
        RemoveAction() {
            super("Remove");
        }

        @Override
        protected boolean computeEnabled() {
            return selection.getIndex() >= 0;
        }

        @Override
        protected void execute() {
            final int index = selection.getIndex();
            model.getItems().removeAll(selection.getItems());
            selection.setIndex(Math.min(index, model.getItems().size() - 1));
        }
    }
}
