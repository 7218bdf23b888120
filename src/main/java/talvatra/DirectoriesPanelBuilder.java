/*
 * Builds the directories half of the browser. The content area holds the session's tree control
 * and the extra area holds a menu builder. Both are stored back on the owning panel for later
 * wiring.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class DirectoriesPanelBuilder extends SelectableCompositePanel
{
	final RepositoryBrowserPanel owner;
	final RepositoryBrowser session;

	DirectoriesPanelBuilder(RepositoryBrowserPanel owner, RepositoryBrowser session)
	{
		this.owner = owner;
		this.session = session;
	}

	@Override
	@NotNull
	protected Control createExtraControl(@NotNull Composite composite)
	{
		// The owner later fills this menu builder with its toolbar actions, so it has to be
		// assigned here.
		owner.directoriesTable = MenuBuilder.create(composite);
		Control control = owner.directoriesTable.getControl();
		return control;
	}

	@Override
	@NotNull
	protected Control createContent(@NotNull Composite composite)
	{
		// The tree control is kept on the owner because the preview pane is later tied to it.
		owner.directoriesControl = session.createTreeControl(new Point(100, 100), composite);
		Control control = owner.directoriesControl;
		return control;
	}
}
