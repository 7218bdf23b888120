/*
 * Opens a PatchCreateDialog for two repository items. When the host has a root, the workspace
 * selection is reduced to a pair whose two members become the dialog's left and right nodes;
 * otherwise both stay null. The dialog's OK task is a PreparedPatchJob that writes the result.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class PatchPreparationJob extends AbstractChangeSetAction
{
	private final PreferencesProvider patchSource;
	private final RepositoryContext context;
	private final RepositoryProvider reporterFactory;
	private final EnabledProvider fileStore;
	/**
	 * Package-visible so PreparedPatchJob can run its task on this host.
	 */
	final Host dialogHost;

	public PatchPreparationJob(@NotNull SelectionModel selectionModel, PreferencesProvider patchSource, RepositoryContext context, RepositoryProvider reporterFactory, EnabledProvider fileStore,
							   @NotNull Host dialogHost)
	{
		super(selectionModel);
		if (selectionModel == null)
		{
			throwNotNull(0);
		}
		if (dialogHost == null)
		{
			throwNotNull(1);
		}

		this.patchSource = patchSource;
		this.context = context;
		this.reporterFactory = reporterFactory;
		this.fileStore = fileStore;
		this.dialogHost = dialogHost;

		updateState();
	}

	protected void execute(@NotNull SelectionModel selectionModel)
	{
		if (selectionModel == null)
		{
			throwNotNull(2);
		}
		ActionContext2 actionContext = this.dialogHost.getActionContext();
		FileNode left = null;
		FileNode right = null;
		if (this.dialogHost.getRoot() != null)
		{
			ResultPair pair = RepositoryCompareAction.toPair(RepositoryCompareAction.collectItems(this.dialogHost.getWorkspace().getSelection(),
					this.dialogHost.getWorkspace().getRootModel()));
			left = (FileNode) pair.first;
			right = (FileNode) pair.second;
		}
		PatchCreateDialog dialog = new PatchCreateDialog(left, right, this.dialogHost, this.patchSource, this.fileStore, this.context,
				this.reporterFactory, actionContext);
		dialog.setOkTask(new PreparedPatchJob(this, dialog));
	}

	@Override
	protected void perform(@NotNull Object object)
	{
		// The base class passes the selection model as Object; the cast assumes that type.
		this.execute((SelectionModel) object);
	}

	/**
	 * Always throws IllegalArgumentException; index 1 reports Argument 5, the zero-based position
	 * of dialogHost in the constructor, and any other index reports 0.
	 */
	private static void throwNotNull(int i) {
		Object[] args = new Object[1];
		switch (i) {
			case 1: {
				args[0] = "5";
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
