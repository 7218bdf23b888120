/*
 * Action that accepts any non-empty selection and runs an EolStyleQuery over nodes built from the
 * selected items. The query uses the EOL style from the selected working copy's settings, and
 * property selections are ignored.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class BugtraqPropertiesUpdater extends AbstractRootedAction
{
	private final SelectionModel2 project;

	public BugtraqPropertiesUpdater(@NotNull final SelectionModel selectionModel, @NotNull final SelectionModel2 project, @NotNull final Host context)
	{
		super(selectionModel, context);

		this.project = project;

		// Runs last, once every field has been assigned.
		updateState();
	}

	@Override
	protected boolean acceptsSelection(final ItemList selectionSummary, final SelectionSet set)
	{
		return selectionSummary.hasSelection();
	}

	@Override
	protected void performOnProperty(SelectionModel selectionModel, SelectionSet selection)
	{
		// nothing to do for this selection
	}

	@Override
	protected void performOnItem(SelectionModel selectionModel, ItemList selection)
	{
		// The EOL style is read from the currently selected working copy on each invocation, not
		// at construction.
		final EolStyle eolStyle = this.project.getSelectedWorkingCopy().getSettings().getActionSettings().getWorkingCopySettings().getEolStyle();
		final EolStyleQuery query = new EolStyleQuery(NodeFactory.createNodes(selection.getItems(), false, true), this.rootProvider, eolStyle);

		SimpleCommandRunner.execute(this.rootProvider, query);
	}
}
