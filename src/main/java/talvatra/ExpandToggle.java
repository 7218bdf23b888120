/*
 * A checkable action that turns the browser's recursive listing on or off. Its check mark starts
 * from the browser's expanded flag. Each execution flips the mark and the flag together and then
 * reloads the selection. The action is enabled only while the browser has a selection.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ExpandToggle extends RepositoryAction {
    public ExpandToggle(@NotNull TreeRefresher refresher) {
        super(refresher);
        setSelectable(true);
        setSelected(refresher.getStateHolder().isExpanded());
        updateState();
    }

    @Override
    protected boolean isEnabledForItem(@NotNull TreeRefresher refresher) {
        return refresher.getStateHolder().getSelection() != null;
    }

    protected void toggle(@NotNull TreeRefresher refresher) {
        boolean expanded = !isSelected();
        setSelected(expanded);
        RepositoryBrowser browser = refresher.getStateHolder();
        browser.setExpanded(expanded);
        browser.reloadSelection();
    }

    @Override
    protected void execute(@NotNull Object object) {
        toggle((TreeRefresher) object);
    }

    @Override
    protected boolean isEnabled(@NotNull Object object) {
        return isEnabledForItem((TreeRefresher) object);
    }
}
