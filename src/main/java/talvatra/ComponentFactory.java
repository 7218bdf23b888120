package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Creates one control inside the given parent, e.g. a button in a dialog's button area.
 */
@FunctionalInterface
public interface ComponentFactory {

    Object createComponent(@NotNull Composite parent);
}
