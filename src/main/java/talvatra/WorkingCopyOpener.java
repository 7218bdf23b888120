/*
 * Opens projects and working-copy paths in the project manager, deciding for each project whether
 * it goes under the working-copy tree view or under the manager's current project node. openThen,
 * openWith and openAll differ only in the window choice they pass to openProject. openProject
 * stops when the manager's closeProject returns true and otherwise hands an OpenCallback to
 * openVia. openVia decides by the working copy's state first and by the choice second, and asks
 * the user only when no choice is given. open and createOpenRunnable instead add a path to a given
 * project through UpdateStatusTask.
 */
package talvatra;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WorkingCopyOpener {
    final ProjectManager context;
    final ProjectTreeView workingCopy;
    private final ResultListener projectManager;
    private final Host appSettings;

    public WorkingCopyOpener(@NotNull ProjectTreeView workingCopy, ProjectManager context, ResultListener projectManager, Host appSettings) {
        this.workingCopy = workingCopy;
        this.context = context;
        this.projectManager = projectManager;
        this.appSettings = appSettings;
    }

    public boolean isEnabled() {
        return appSettings.getRepository().isAvailable();
    }

    public boolean isOpenable() {
        Project2 project = workingCopy.getProject();
        // True only for a working-copy project that the project model contains; a null project
        // gives false.
        return project != null && context.getProjectModel().containsProject(project);
    }

    public ProjectOpener createDelegate() {
        return new OpenerDelegate(this);
    }

    @NotNull
    public ProjectTree getRoots() {
        final ProjectTree roots = context.getProjectTree();
        return roots;
    }

    @NotNull
    public ProjectTreeView getRootNode() {
        ApplicationContext.assertUiThread();

        // Gives the node openVia would use: the working copy itself when it is not recursive, and
        // otherwise the manager's current project node in both remaining cases.
        if (!workingCopy.isRecursive()) {
            final ProjectTreeView node = workingCopy;
            return node;
        }
        else if (!workingCopy.isShowUnversioned()) {
            final ProjectTreeView current = context.getProjectNode();
            return current;
        }
        else {
            final ProjectTreeView root = context.getProjectNode();
            return root;
        }
    }

    /**
     * Takes the open-in-current-window choice, the reverse of the project settings' open-in-new-window
     * choice, which may be null. A null value lets openVia ask the user.
     */
    public void openThen(Project2 project, @NotNull Runnable finished) {
        final Boolean openInNewWindow = context.getTreeModel().getProjectSettings().getOpenInNewWindow();
        // Example: a stored true, meaning a new window, becomes FALSE, which openVia turns into
        // openWithRoot on the working copy; a stored null stays null.
        openProject(project, openInNewWindow != null ? Boolean.valueOf(!openInNewWindow) : null, finished);
    }

    public void open(Path ref) {
        // Requires the working copy to have a project; checkNotNull fails otherwise.
        UpdateStatusTask.addPath(
            ref,
            (Project2) Preconditions.checkNotNull(workingCopy.getProject()),
            workingCopy,
            projectManager,
            appSettings,
            workingCopy);
    }

    public void openWith(Path path, @Nullable HitResult spec) {
        final Project2 project;
        if (spec != null) {
            // With a spec, spec.first is passed as a String and spec.second as a ProjectBuilder;
            // without one, the finder returns or creates the project for the path.
            project = context.getProjectFinder().createNamedProject((String) spec.first, path, (ProjectBuilder) spec.second);
        }
        else {
            project = context.getProjectFinder().getOrCreateProject(path);
        }
        // No confirmation dialog.
        openProject(project, Boolean.FALSE, Runnables.EMPTY);
    }

    @Nullable
    public Project2 findByPath(Path path) {
        for (Project2 eachProject : (List<Project2>) context.getProjectModel().getProjects()) {
            final PathList subPaths = eachProject.getRoots();
            // Only projects with exactly one root can match, and the first in model order whose
            // root equals the path is returned. A project rooted at both /a and /b never matches
            // /a.
            if (subPaths.getPaths().size() == 1) {
                Path subPath = (Path) subPaths.getPaths().get(0);
                if (subPath.equals(path)) {
                    return eachProject;
                }
            }
        }
        return null;
    }

    public void openAll(Iterable projects) {
        for (Project2 eachProject : (Iterable<Project2>) projects) {
            // No confirmation dialog.
            openProject(eachProject, Boolean.TRUE, Runnables.EMPTY);
        }
    }

    public Runnable createOpenTask(@NotNull Path path, @Nullable HitResult spec) {
        // The CheckoutTask is only built here; running it is up to the caller.
        return new CheckoutTask(path, spec, workingCopy, context);
    }

    public Runnable createOpenRunnable(final Path path, final Project2 project) {
        return () -> UpdateStatusTask.addPath(
            path,
            project,
            workingCopy,
            projectManager,
            appSettings,
            workingCopy
        );
    }

    private void openProject(@NotNull Project2 project, @Nullable Boolean reuseWindow, @NotNull Runnable afterOpen) {
        // When closeProject returns true, it has been handed afterOpen and nothing is opened here.
        if (context.closeProject(project, afterOpen)) {
            return;
        }

        final OpenCallback callback = new OpenCallback(this, project, afterOpen);
        openVia(reuseWindow, callback);
    }

    private void openVia(@Nullable Boolean reuseWindow, @NotNull ResultCallback callback) {
        ApplicationContext.assertUiThread();

        // The working copy's state is checked before reuseWindow, so a non-recursive view, or one
        // not showing unversioned files, overrides any stored or passed choice.
        if (!workingCopy.isRecursive()) {
            callback.openWithRoot(workingCopy);
            return;
        }

        if (!workingCopy.isShowUnversioned()) {
            callback.openInCurrentWindow();
            return;
        }

        if (reuseWindow != null) {
            if (reuseWindow) {
                callback.openInCurrentWindow();
            }
            else {
                callback.openWithRoot(workingCopy);
            }
            return;
        }

        // No choice given: ask the user.
        final ChoiceDialog dialog = new ChoiceDialog(
            null,
            ProjectDialogTexts.getOpenProjectTitle(),
            ProjectDialogTexts.getOpenWindowQuestion(),
            ProjectDialogTexts.getCloseWarning(),
            ProjectDialogTexts.getNewWindowLabel(),
            ProjectDialogTexts.getThisWindowLabel(),
            true, false, appSettings.getActionContext());
        // ProceedTask routes the user's answer back to the same callback.
        final DialogTask task = new ProceedTask(this, callback);
        dialog.open(task);
    }
}
