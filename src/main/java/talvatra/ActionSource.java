package talvatra;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Supplies the actions behind action ids shown as links: running one, its label, and its context
 * menu entries.
 */
public interface ActionSource {

    void invoke(@NotNull String actionId, Object source);

    String getLabel(@NotNull String actionId);

    void populateMenu(@NotNull String actionId, Object source, @NotNull MenuSink sink, @NotNull Control contextControl);
}
