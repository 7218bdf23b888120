/*
 * Contract of a view's selection state: selected items, root model, expansion state, current node,
 * node list, change listeners and a busy flag, which AbstractSelectionAction2 reads to disable its
 * actions.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SelectionModel {

	@NotNull
	ItemList getSelection();

	@NotNull
	SelectionSet getRootModel();

	@NotNull
	NodeSelection getExpansionState();

	@Nullable
	Selectable2 getCurrentNode(final boolean forFocus);

	@NotNull
	List getNodes(final boolean arg);

	void addListener(@NotNull final ContextChangeListener l);

	boolean isBusy();
}
