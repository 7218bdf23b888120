/*
 * Task that copies the tree view's selected rows to the clipboard, runnable only while at least
 * one item is selected.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class CopyAction extends BaseTask
{
	final CopyableTreeView view;

	CopyAction(CopyableTreeView view2, SelectionContext selection)
	{
		super(selection);

		view							= view2;
	}


	protected boolean canCopy(@NotNull SelectionContext selection)
	{
		return selection.getSelectionCount() > 0;
	}


	/**
	 * The selection argument is not read; the view copies its own current selection.
	 */
	protected void copy(@NotNull SelectionContext selection)
	{
		view.copySelectionToClipboard();
	}
	
	
	@Override
	protected void execute(@NotNull Object selection)
	{
		copy((SelectionContext)selection);
	}
	
	
	@Override
	protected boolean canRun(@NotNull Object selection)
	{
		return canCopy((SelectionContext)selection);
	}
}
