/*
 * Base for actions driven by a SelectionModel: construction subscribes updateState to the model's
 * changes, and the action may run only while the model is not busy. A static helper finds the
 * topmost directory for the selection by climbing parents from the root model's single element, or
 * from the selection summary when that element is null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractSelectionAction2 extends BaseTask {

	@Nullable
	protected static DirectoryNode findTopmostSelected(@NotNull final SelectionModel selection, final boolean ignoreExternals) {
		final DirectoryNode root = selection.getRootModel().single();
		final DirectoryNode sel = selection.getSelection().getSummary();
		return findTopmostItem(root, sel, ignoreExternals);
	}

	protected AbstractSelectionAction2(@NotNull final SelectionModel selection) {
		super(selection);
		// The action follows the selection's changes, as the rooted actions do.
		selection.addListener(this::updateState);
	}

	protected boolean isEnabledFor(@NotNull final SelectionModel selection) {
		return !selection.isBusy();
	}

	/**
	 * Returns the highest ancestor reached before a root, a nested root or, with skipExternals
	 * set, an external; for c under b under a under root R it returns a, and an item that is
	 * itself a root comes back unchanged.
	 */
	@Nullable
	private static DirectoryNode findTopmostItem(@Nullable DirectoryNode item, @Nullable final DirectoryNode fallback, final boolean skipExternals) {
		if (item == null) {
			item = fallback;
			if (item == null) return null;
		}
		DirectoryNode entry = item;
		DirectoryNode first = item;
		// Walk up while the entry is neither a root, a nested root nor (optionally) an external.
		while (entry != null && !entry.getRepoPath().isRoot() && entry.getKind() != SvnNodeKind.NESTED_ROOT && (!skipExternals || !entry.isExternal())) {
			first = entry;
			entry = entry.getParentNode();
		}
		return first;
	}

	@Override
	protected boolean canRun(@NotNull final Object context) {
		// The context must be a SelectionModel, otherwise the cast throws ClassCastException.
		return isEnabledFor((SelectionModel) context);
	}
}
