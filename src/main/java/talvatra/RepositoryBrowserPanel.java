/*
 * Assembles the browser area for a model: a split pane holding a directories panel and a files
 * panel, a toolbar and a popup menu with refresh, create-directory and copy actions, a revision
 * footer placed before the split pane, and an optional extra control after it. The panel builders
 * store their controls in the package-visible fields, which build reads afterwards. The panels
 * must therefore be added before the toolbar is filled.
 */
package talvatra;

import java.util.Collections;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepositoryBrowserPanel
{
	public static Control create(RepositoryBrowserModel model, @Nullable ControlFactory extra, boolean alwaysShowFooter, boolean allowMultiple, @Nullable AbstractProgressTask taskQueue, Composite parent)
	{
		return new RepositoryBrowserPanel(model).build(extra, alwaysShowFooter, allowMultiple, taskQueue, parent);
	}

	private final RepositoryBrowserModel model;
	Control directoriesControl;
	MenuBuilder directoriesTable;

	private RepositoryBrowserPanel(@NotNull RepositoryBrowserModel model)
	{
		this.model = model;
	}

	private Control build(@Nullable ControlFactory extra, boolean alwaysShowFooter, boolean allowMultiple, @Nullable AbstractProgressTask taskQueue, Composite parent)
	{
		Composite ret = CompositeUtils.createComposite(parent);
		RepositoryBrowser session = model.getSession();
		// Created before the panels, whose builders use the session's tree view and tree control.
		session.createTreeView();

		ViewModeProvider layout = new ViewModeProvider();
		SplitPane sash = CompositeUtils.createSplitPane(ret);
		sash.setRatio(0.5);

		PanelGroup gridData = new PanelGroup();

		addDirectoriesPanel(session, sash, gridData, layout);
		Control file = addFilesPanel(session, sash, gridData, layout);

		WidgetUtil.applyLayout(sash);
		// Initializes the session with the view-mode registrations made by both panels.
		session.initialize(layout);

		AbstractProgressTask refresAction = RefreshRepositoryAction.create(model);
		AbstractProgressTask createDir = CreateDirectoryAction.create(model);
		AbstractProgressTask copyNames = CopyNameAction.createMenuItem(session.getTreeRefresher());
		Control footer = createFooter(alwaysShowFooter, ret);
		// directoriesTable was set while adding the directories panel. The toolbar gets the
		// optional stop task first, then refresh, create directory, and a preview pane tied to the
		// directories control and the files panel.
		directoriesTable.fill((c) ->
		{
			if (taskQueue != null)
			{
				// The caller's task is given a stop icon and description before it is added.
				taskQueue.setImage(com.miratra.talvatra.Icons.getSmallStopIcon());
				taskQueue.setDescription("Stop the running command.");
				c.add(taskQueue);
			}
			c.add(refresAction);
			c.add(createDir);
			c.add(session.createPreviewPane(allowMultiple, directoriesControl, file));
		});

		// The popup reuses the same action instances as the toolbar.
		session.setPopupMenu((c) ->
		{
			c.add(refresAction);
			c.add(createDir);
			c.addSeparator();
			// Without the full edition there is no Copy URL item (CopyNameAction gives none).
			if (copyNames != null)
			{
				c.add(copyNames);
			}
		});

		ColumnLayoutHelper rowLayout = ColumnLayoutHelper.create(ret);
		rowLayout.add(footer);
		rowLayout.addGap();
		rowLayout.fill(sash);

		// When given, the extra control follows the split pane after a gap.
		if (extra != null)
		{
			rowLayout.addGap();
			rowLayout.add(extra.createControl(ret));
		}
		return ret;
	}


	private void addDirectoriesPanel(RepositoryBrowser session, SplitPane sash, PanelGroup gridData, ViewModeProvider layout)
	{
		SelectableCompositePanel panel = new DirectoriesPanelBuilder(this, session);
		panel.createPanel("Directories", gridData, sash);
		// Registers the tree control under "directories" with no extra controls.
		layout.register("directories", Collections.singleton(session.getTreeControl()), Collections.emptySet());
	}

	private Control addFilesPanel(RepositoryBrowser session, SplitPane sash, PanelGroup gridData, ViewModeProvider layout)
	{
		FilterModel columnProvider = FilterModel.create();
		SelectableCompositePanel panel = new FilesPanelBuilder(this, session, columnProvider);
		Composite ret = panel.createPanel("Files", gridData, sash);
		// Registers the files table together with the filter control from the same FilterModel.
		layout.register("files", Collections.singleton(session.getControl()), Collections.singleton(columnProvider.getFilterControl()));
		return ret;
	}

	private Control createFooter(boolean alwaysShowFooter, Composite parent)
	{
		// The revision label appears in both cases; only alwaysShowFooter adds the set-revision
		// button, placed after a growing gap.
		RevisionLabelPresenter presenter = new RevisionLabelPresenter(model);
		if (!alwaysShowFooter)
		{
			return presenter.createControl(parent);
		}
		Composite ret = CompositeUtils.createComposite(parent);
		Button button = ImageBuilder.createButton(SetRevisionAction.create(model), ret);
		Settings2.create().add(button).apply();

		RowLayoutBuilder builder = RowLayoutBuilder.create(ret);
		builder.addAligned(presenter.createControl(ret), GridAlignment.CENTER);
		builder.addGrowSpace();
		builder.add(button);
		return ret;
	}
}
