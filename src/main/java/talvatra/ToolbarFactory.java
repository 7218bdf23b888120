package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

/**
 * Builds toolbars whose buttons run registered actions and follow their state.
 */
final class ToolbarFactory {
    private ToolbarFactory() {
    }

    /**
     * Creates a toolbar with a button for each action of the options; ids without a registered
     * action get no button.
     */
    @NotNull
    public static Control create(@NotNull final ToolbarOptions options, @NotNull final ActionMap actions, @NotNull final Composite parent) {
        final ToolBar toolBar = new ToolBar(parent, SWT.FLAT | (options.isShowLabels() ? SWT.RIGHT : SWT.NONE));
        for (final ActionId id : options.getActions()) {
            final AbstractProgressTask action = actions.get(id);
            if (action != null) {
                addButton(toolBar, action, options.isShowLabels());
            }
        }
        return toolBar;
    }

    static void addButton(final ToolBar toolBar, final AbstractProgressTask action, final boolean showLabels) {
        final ToolItem item = new ToolItem(toolBar, action.isSelectable() ? SWT.CHECK : SWT.PUSH);
        update(item, action, showLabels);
        item.addListener(SWT.Selection, event -> action.run());
        final PropertyObserver observer = new PropertyObserver() {
            @Override
            public void propertyChanged(@NotNull final String property) {
                if (item.isDisposed()) {
                    action.removePropertyObserver(this);
                } else {
                    update(item, action, showLabels);
                }
            }
        };
        action.addPropertyObserver(observer);
        item.addListener(SWT.Dispose, event -> action.removePropertyObserver(observer));
    }

    /**
     * Shows the action's icon, its name when labels are on or there is no icon, its description
     * as tooltip, and its enabled and selected state.
     */
    private static void update(final ToolItem item, final AbstractProgressTask action, final boolean showLabels) {
        item.setImage(action.getImage());
        final String name = action.getName();
        item.setText(name != null && (showLabels || action.getImage() == null) ? StringUtil.escapeMnemonics(Strings.stripMnemonics(name)) : "");
        final String description = action.getDescription();
        item.setToolTipText(description != null ? description : name);
        item.setEnabled(action.isEnabled());
        if (action.isSelectable()) {
            item.setSelection(action.isSelected());
        }
    }
}
