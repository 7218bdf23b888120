/*
 * Builds a message editor under a parent composite; the label text may be null.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MessageEditorFactory {
	MessageEditor createEditor(@Nullable String labelText, @NotNull ActionContext2 context, @NotNull Composite parent);
}
