/*
 * Starts patch creation from whichever kind of selection is active. acceptsSelection enables the
 * action for a node selection, a single versioned property selection or a selected status entry.
 * Each performOn method opens a CreatePatchDialog and attaches an OK task. Node and status
 * selections go through runPatchJob to a multi-target ListPatchPerformer with the depth chooser
 * disabled. The property path enables depth and ends in a SinglePatchPerformer.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class PatchDispatcher extends AbstractRootedSelectionAction
{

	private final EnabledProvider fileSource;
	private final PreferencesProvider editorSource;

	public PatchDispatcher(@NotNull SelectionModel workspace, EnabledProvider fileSource, PreferencesProvider editorSource, @NotNull Host root)
	{
		super(workspace, root);
		if (workspace == null)
		{
			throwNotNull(0);
		}
		if (root == null)
		{
			throwNotNull(1);
		}

		this.fileSource = fileSource;
		this.editorSource = editorSource;
		// Computes the initial state once the fields are assigned.
		updateState();
	}

	@Override
	protected boolean acceptsSelection(@NotNull ItemList nodeSelection, @NotNull SelectionSet propertySelection, @NotNull NodeSelection statusSelection)
	{
		if (nodeSelection == null)
		{
			throwNotNull(2);
		}
		if (propertySelection == null)
		{
			throwNotNull(3);
		}
		if (statusSelection == null)
		{
			throwNotNull(4);
		}

		// Any one of the three selection kinds is enough; they are tested node first, then
		// property, then status.
		if (nodeSelection.hasSelection())
		{
			return true;
		}

		if (propertySelection.isSingleVersioned(true))
		{
			return true;
		}

		return statusSelection.getSelectedEntry() != null;
	}

	@Override
	protected void performOnItem(@NotNull SelectionModel workspace, @NotNull ItemList nodeSelection)
	{
		if (workspace == null)
		{
			throwNotNull(5);
		}
		if (nodeSelection == null)
		{
			throwNotNull(6);
		}

		CreatePatchDialog dialog = new CreatePatchDialog(false, this.rootProvider, this.editorSource, this.fileSource, this.rootProvider.getActionContext());
		dialog.setOkTask(new SinglePatchJob(this, dialog, nodeSelection, workspace));
	}

	@Override
	protected void performOnProperty(@NotNull SelectionModel root, @NotNull SelectionSet propertySelection)
	{
		if (root == null)
		{
			throwNotNull(7);
		}
		if (propertySelection == null)
		{
			throwNotNull(8);
		}

		CreatePatchDialog dialog = new CreatePatchDialog(true, this.rootProvider, this.editorSource, this.fileSource, this.rootProvider.getActionContext());
		dialog.setOkTask(new PatchFromNodeJob(this, propertySelection, dialog));
	}

	@Override
	protected void performOnStatus(@NotNull SelectionModel workspace, @NotNull NodeSelection statusSelection)
	{
		if (workspace == null)
		{
			throwNotNull(9);
		}
		if (statusSelection == null)
		{
			throwNotNull(10);
		}
		CreatePatchDialog dialog = new CreatePatchDialog(false, this.rootProvider, this.editorSource, this.fileSource, this.rootProvider.getActionContext());
		dialog.setOkTask(new PatchFromListJob(this, statusSelection, dialog, workspace));
	}

	final void runPatchJob(CreatePatchDialog dialog, List statusList, Selectable2 contextSelection, CommandEnvironment root)
	{
		// Converts the collected entries to nodes and uses the current node's repository path as
		// the anchor for relative diff paths; with no current node the diff gets no anchor.
		List taskList = NodeFactory.createNodes(statusList, false, true);
		RepoPath2 contextPath = contextSelection != null ? contextSelection.getRepoPath() : null;
		// Reads the dialog's committed path and options, so this must run after the dialog has
		// committed its state.
		ListPatchPerformer task = new ListPatchPerformer(taskList, dialog.getOutputPath(), dialog.getDiffOptions(), contextPath);
		SimpleCommandRunner.execute(root, task);
	}

	/**
	 * Always throws IllegalArgumentException naming a zero-based parameter position: index 1 (the
	 * constructor's root) gives Argument 3, indexes 3, 6, 8 and 10 give 1, index 4 gives 2, and
	 * any other index gives 0.
	 */
	private static void throwNotNull(int i) {
		Object[] args = new Object[1];
		switch (i) {
			case 1: {
				args[0] = "3";
				break;
			}
			case 3: 
			case 6: 
			case 8: 
			case 10: {
				args[0] = "1";
				break;
			}
			case 4: {
				args[0] = "2";
				break;
			}
			default: {
				args[0] = "0";
			}
		}
		String message = String.format("Argument %s for @NotNull parameter must not be null", args);
		throw new IllegalArgumentException(message);
	}
}
