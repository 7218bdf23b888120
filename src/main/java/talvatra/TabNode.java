package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A page of an operation window, listed as a checkable node beside the operation's main view.
 */
public interface TabNode {
    @NotNull
    String getTitle();

    @NotNull
    Control createControl(@NotNull Composite parent);

    @Nullable
    Control getControl();

    /**
     * The user checked the node.
     */
    void select();

    /**
     * The user unchecked the node.
     */
    void deselect();
}
