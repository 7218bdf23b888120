/*
 * Base class for actions that take one text from each selected node and show the texts, joined, in
 * the application status message. Subclasses supply only getItemText, because the enabled check
 * and the perform step are final. A single selected item takes priority over the multi-item
 * selection, and Preferences.SEPARATOR goes between entries.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

abstract class MultiItemAction
extends HeadOnlyAction {
    protected abstract String getItemText(SvnNode item);

    protected MultiItemAction(@NotNull TreeRefresher treeRefresher) {
        if (treeRefresher == null) {
            MultiItemAction.$$$reportNull$$$0(0);
        }
        super(treeRefresher);
    }

    @Override
    protected final boolean isEnabledForItem(@NotNull TreeRefresher treeRefresher) {
        if (treeRefresher == null) {
            MultiItemAction.$$$reportNull$$$0(1);
        }
        if (!super.isEnabledForItem(treeRefresher)) {
            return false;
        }
        // Requires at least one item, either as the single item or in the item list, on top of the
        // inherited writable, non-empty check.
        return treeRefresher.getSingleItem() != null || treeRefresher.getItems().size() > 0;
    }

    protected final void performForItem(@NotNull TreeRefresher treeRefresher) {
        if (treeRefresher == null) {
            MultiItemAction.$$$reportNull$$$0(2);
        }
        // When a single item is present it is shown alone, and the item list is ignored.
        SvnNode svnNode = treeRefresher.getSingleItem();
        if (svnNode != null) {
            this.showItemNames(Collections.singleton(svnNode));
        } else {
            this.showItemNames(treeRefresher.getItems());
        }
    }

    private void showItemNames(Collection collection) {
        StringBuilder stringBuilder = new StringBuilder();
        // Becomes true after the first text, so separators go only between entries: three nodes
        // give three texts with two separators and none at the end.
        boolean bl = false;
        for (SvnNode item : (Collection<SvnNode>) collection) {
            if (bl) {
                stringBuilder.append(Preferences.SEPARATOR);
            }
            stringBuilder.append(this.getItemText(item));
            bl = true;
        }
        // An empty collection gives an empty status message.
        ApplicationContext.setStatusMessage(stringBuilder.toString());
    }

    @Override
    protected void execute(@NotNull Object object) {
        TreeRefresher treeRefresher = (TreeRefresher)object;
        this.performForItem(treeRefresher);
    }

    @Override
    protected boolean isEnabled(@NotNull Object object) {
        TreeRefresher treeRefresher = (TreeRefresher)object;
        return this.isEnabledForItem(treeRefresher);
    }

    private static void $$$reportNull$$$0(int n) {
        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
}
