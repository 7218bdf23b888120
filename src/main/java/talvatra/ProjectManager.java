/*
 * Gives dialogs and actions the objects held by the frame context: project config, finder,
 * defaults, tree model and current project view. It acts on open project windows by scanning the
 * frame root's children for a ProjectView whose project is the given instance. containsProject and
 * closeProject use that scan and do nothing beyond it when no window matches.
 */
package talvatra;

import com.miratra.talvatra.FrameContext;
import com.miratra.talvatra.ProjectView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProjectManager {
	private final FrameContext context;
	private final MenuModel menu;

	public ProjectManager(@NotNull FrameContext context, @NotNull MenuModel menu) {
		this.context = context;
		this.menu = menu;
	}

	@NotNull
	public ProjectsConfig getProjectModel() {
		ProjectsConfig projects = this.context.getProjectsConfig();
		return projects;
	}

	@NotNull
	public ProjectFinder getProjectFinder() {
		ProjectFinder finder = this.context.getProjectFinder();
		return finder;
	}

	@NotNull
	public ProjectDefaults getWorkspace() {
		ProjectDefaults workspace = this.context.getWorkspace();
		return workspace;
	}

	@NotNull
	public Toolbar getTreeModel() {
		Toolbar treeModel = this.context.getTreeModel();
		return treeModel;
	}

	@NotNull
	public ProjectTreeView getProjectNode() {
		// A ProjectView is returned where a ProjectTreeView is declared, so it must be that type
		// or a subtype.
		ProjectView projectView = this.context.getProjectView();
		return projectView;
	}

	@NotNull
	public ProjectTree getProjectTree() {
		// A new tree is built from the current config on each call, so callers get a snapshot, not
		// a live view.
		return new ProjectTree(getProjectModel());
	}

	@NotNull
	public MenuModel getMenu() {
		MenuModel menu = this.menu;
		return menu;
	}

	public boolean containsProject(@NotNull Project2 project) {
		for (ComponentFrame frame : this.context.getFrameRoot().getChildren()) {
			if (!(frame instanceof ProjectView)) continue;
			ProjectView ProjectView = (ProjectView) frame;
			// Compared by identity: only the same Project2 instance counts, not an equal one.
			if (ProjectView.getProject() != project) continue;
			return true;
		}
		return false;
	}

	public boolean closeProject(@NotNull Project2 project, @NotNull Runnable runnable) {
		ProjectView projectNode = this.findProjectNode(project);
		if (projectNode == null) {
			// The runnable is not run when no window shows the project. When one does, it runs
			// only after the window is closed.
			return false;
		}
		projectNode.close();
		runnable.run();
		return true;
	}

	public void resetProject(@NotNull Project2 project, @NotNull ProjectTreeView treeNodeView, @NotNull Runnable resetContent) {
		// The view is refreshed, then the filter for this project is reset with null, then an
		// event is fired. resetContent runs last.
		treeNodeView.refresh();
		treeNodeView.applyFilter(project, null);
		Events.fire();
		resetContent.run();
	}

	/**
	 * Tells the refresh of every open project window about changed files; each window scans again
	 * those that lie in its working copies.
	 */
	@NotNull
	public ChangeListener getChangeNotifier() {
		return this.context.getFrameRoot();
	}

	public Selection3 getActiveSelection() {
		// Reads the context's current project view, not the frame list scanned by the other
		// methods.
		return this.context.getProjectView().getSelection3();
	}

	@Nullable
	private ProjectView findProjectNode(@NotNull Project2 project) {
		for (ComponentFrame root : this.context.getFrameRoot().getChildren()) {
			if (!(root instanceof ProjectView)) continue;
			ProjectView projectView = (ProjectView) root;
			if (projectView.getProject() != project) continue;
			return projectView;
		}
		return null;
	}
}
