/*
 * Builds a row of buttons from progress tasks, laying each one out through a ColumnLayoutHelper on
 * the parent and recording it in the caller's list. A divider goes between consecutive buttons,
 * and markPending turns the next divider into a spacer instead of a separator.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ButtonToolbarBuilder {
    private final List items;
    private final Composite parent;
    private final ColumnLayoutHelper buttonLayout;
    private boolean pendingSeparator;

    ButtonToolbarBuilder(List items, @NotNull Composite parent) {
        if (parent == null) {
            throwNullArgument(0);
        }

        this.items = items;
        this.parent = parent;
        this.buttonLayout = ColumnLayoutHelper.create(parent);
    }

    /**
     * A null task adds nothing, not even a divider.
     */
    protected void addButton(@Nullable AbstractProgressTask abstractProgressTask) {
        if (abstractProgressTask == null) {
            return;
        }

        this.addSeparatorIfNeeded();
        Button button = ImageBuilder.createButton(abstractProgressTask, this.parent);
        this.buttonLayout.add(button);
        this.items.add(button);
    }

    protected void markPending() {
        this.pendingSeparator = true;
    }

    /**
     * The first button gets no divider because the layout is still empty. The pending flag is
     * reset after one spacer, so later buttons go back to separators.
     */
    private void addSeparatorIfNeeded() {
        if (this.buttonLayout.size() > 0) {
            if (this.pendingSeparator) {
                this.buttonLayout.addSpacer();
                this.pendingSeparator = false;
            } else {
                this.buttonLayout.addSeparator();
            }
        }
    }

    private static void throwNullArgument(int index) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"});
        throw new IllegalArgumentException(message);
    }
}
