/*
 * Builds the files half of the browser. A filter control bound to the given FilterModel sits in
 * its own composite as the extra area, and the session's column table forms the content.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class FilesPanelBuilder extends SelectableCompositePanel
{
	final RepositoryBrowserPanel owner;
	final RepositoryBrowser session;
	final FilterModel selection2;

	FilesPanelBuilder(RepositoryBrowserPanel owner, RepositoryBrowser session, FilterModel selection2)
	{
		this.owner = owner;
		this.session = session;
		this.selection2 = selection2;
	}

	@Override
	@NotNull
	protected Control createExtraControl(@NotNull Composite composite)
	{
		// The filter gets a wrapping composite so the returned control carries its own row layout.
		Composite filterPanel = CompositeUtils.createComposite(composite);

		// The filter control comes from the session's tree view, so that view must already exist
		// when this runs.
		Control filter = session.getTreeView().createFilterControl(selection2, filterPanel);
		RowLayoutBuilder.create(filterPanel).add(filter);
		return filterPanel;
	}

	@Override
	@NotNull
	protected Control createContent(@NotNull Composite composite)
	{
		Control ret = session.createColumnTable(composite, new Point(100, 150));
		return ret;
	}
}
