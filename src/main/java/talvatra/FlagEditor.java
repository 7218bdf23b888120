/*
 * Toggle action bound to the view settings' unversioned-files flag: getFlag and setFlag read and
 * write that flag. execute and isEnabled cast the item to SelectionModel and delegate to the base
 * action.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class FlagEditor extends AbstractFlagAction {
	FlagEditor(SelectionModel selection, ItemTable table, SelectionModel2 treeSync, Reloadable reloadable) {
		super(selection, table, treeSync, reloadable);
	}

	@Override
	protected boolean getFlag(@NotNull ViewSettings viewSettings) {
		return viewSettings.isUnversionedFiles();
	}

	@Override
	protected void setFlag(@NotNull ViewSettings viewSettings, boolean flag) {
		viewSettings.setUnversionedFiles(flag);
	}

	@Override
	protected void execute(@NotNull Object item) {
		// The cast requires every item given to this action to be a SelectionModel.
		super.performAction(((SelectionModel) item));
	}

	@Override
	protected boolean isEnabled(@NotNull Object item) {
		return super.isEnabledFor(((SelectionModel) item));
	}
}
