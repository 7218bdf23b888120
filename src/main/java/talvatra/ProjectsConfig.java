/*
 * Persists the list of projects in "projects.yml" under a given directory, holding them in a
 * TreeNode2 root read from the store's "tree" child plus a default ViewSettings from
 * "defaultViewFilter". The most recently used project is remembered by its roots, not by
 * reference: they are written as the "recentlyUsed" path list and resolved back by matching roots
 * against the tree. Adding, pruning and removing go through the tree and then call
 * notifyListeners, which walks listeners in registration order. It also lists projects none of
 * whose roots is an existing directory.
 */
package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProjectsConfig extends BaseCache implements ProjectConfiguration {

    private static final Logger2 logger = LoggerFactory.getLogger("talvatra.projects");

    public static ProjectsConfig create(@NotNull final Path directory, final StoreFormat format, @NotNull final Set options) {
        return new ProjectsConfig(directory.resolve("projects.yml"), format, options);
    }

    /**
     * Raw list of ProjectsListener; nothing stops duplicates, so a listener added twice is
     * notified twice, and removeListener drops one occurrence.
     */
    private final List listeners = new ArrayList();

    /**
     * These initialisers read this.store, so they rely on the base constructor having set it up
     * first.
     */
    private final ViewSettings defaultViewFilter = new ViewSettings(this.store.getChild("defaultViewFilter"));
    /**
     * ensureTreeLoaded in the constructor gives this root a leaf if it has none.
     */
    private final TreeNode2 tree = TreeNode2.createRoot(this.store.getChild("tree"));

    /* Roots of the most recently used project. */
    @Nullable
    private PathList recentlyUsed;

    private ProjectsConfig(final Path file, final StoreFormat format, final Set options) {
        super(file, format, options);
        // Runs before the recent project is looked up, so the tree has at least one leaf when
        // findWorkingCopy searches it.
        this.ensureTreeLoaded();

        final List<Path> recentRoots = SettingsAccess.readPaths("recentlyUsed", new java.util.ArrayList<>(), this.store);
        // An empty stored list maps to null, the same single "no recent project" form
        // setRecentRoots uses.
        this.recentlyUsed = recentRoots.size() > 0 ? new PathList(recentRoots) : null;

        // When a "lastRecentlyUsedProject" child exists and the tree finds a working copy for it,
        // that project's roots replace the list just read and are written back as "recentlyUsed".
        final SettingsStore recent = this.store.findChild("lastRecentlyUsedProject");
        if (recent != null) {
            final Project2 recentProject = this.tree.findWorkingCopy(recent);
            if (recentProject != null) {
                this.setRecentRoots(recentProject.getRoots());
            }
        }
    }

    /**
     * Every existing project whose roots match params' roots is removed first, so one set of roots
     * maps to at most one project. The returned Project2 comes from the builder, not params; it is
     * named and then given params' roots, settings and file filter.
     */
    public Project2 addProject(@NotNull final String name, @NotNull final Project2 params, @NotNull final ProjectBuilder builder) {
        this.removeRootsOf(params.getRoots());

        final Project2 projectId = builder.getWorkingCopy();
        projectId.setName(name);
        projectId.update(params.getRoots(), params.getSettings(), params.getFileFilter());

        this.notifyListeners();
        return projectId;
    }

    /**
     * Returns at once when the edition is available. Otherwise each project with more than one
     * root is cut down to its first, e.g. roots [a, b, c] become [a]. Listeners are notified even
     * when no project had more than one root.
     */
    public void retainSingleRoots(@NotNull final Edition edition) {
        if (edition.isAvailable()) {
            return;
        }

        boolean retainered = false;
        for (final Project2 projectId : (List<Project2>) this.getProjects()) {
            final PathList roots = projectId.getRoots();
            if (roots.getPaths().size() > 1) {
                // Only the first root of a project is kept
                final Path root = (Path) roots.getPaths().get(0);
                logger.debug("Retaining single root " + root + " for project " + projectId.getName());
                projectId.setRoots(new PathList(root));
                retainered = true;
            }
        }

        this.notifyListeners();
    }

    /**
     * Compares by identity, so an equal but distinct Project2 is not found.
     */
    public boolean containsProject(final Project2 projectId) {
        for (final Project2 project : (Iterable<Project2>) this.tree.iterateWorkingCopies()) {
            if (project == projectId) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null name gives false; otherwise names must match exactly, case included.
     */
    public boolean hasProjectNamed(@Nullable final String name) {
        if (name == null) {
            return false;
        }
        for (final Project2 project : (Iterable<Project2>) this.tree.iterateWorkingCopies()) {
            if (name.equals(project.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The projects' configuration in force: the one this store holds.
     */
    @NotNull
    public ProjectConfiguration getActiveConfiguration() {
        return this;
    }

    @NotNull
    public TreeNode2 getTree() {
        return this.tree;
    }

    /**
     * Null when no roots are remembered or no current project's roots match them, e.g. after that
     * project was removed.
     */
    @Nullable
    public Project2 getRecentProject() {
        return this.findProjectByRoots(this.recentlyUsed);
    }

    public void setRecentProject(final Project2 projectId) {
        this.setRecentRoots(projectId.getRoots());
    }

    public void clearRecentProject() {
        this.setRecentRoots((PathList)null);
    }

    /**
     * Returns a new list each call, so callers such as retainSingleRoots and
     * getUnavailableProjects loop over a snapshot, not the tree.
     */
    public List<Project2> getProjects() {
        final List<Project2> list = new ArrayList<>();
        for (final Project2 projectId : (Iterable<Project2>) this.tree.iterateWorkingCopies()) {
            list.add(projectId);
        }
        return list;
    }

    /**
     * Sends onProjectChanged with the project, not onProjectsChanged.
     */
    public void notifyProjectRemoved(@NotNull final Project2 projectId) {
        for (final ProjectsListener listener : (List<ProjectsListener>)this.listeners) {
            listener.onProjectChanged(projectId);
        }
    }

    public void notifyListeners() {
        for (final ProjectsListener listener : (List<ProjectsListener>)this.listeners) {
            listener.onProjectsChanged();
        }
    }

    public void addListener(final ProjectsListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(final ProjectsListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Listeners hear about it only when the tree reports an actual removal.
     */
    public boolean removeProject(final Project2 project) {
        final boolean removed = this.tree.removeWorkingCopy(project);
        if (removed) {
            this.notifyListeners();
        }
        return removed;
    }

    @NotNull
    public Collection getUnavailableProjects() {
        final List<Project2> list = new ArrayList<>();
        // One root that is a directory skips straight to the next project; a project with no roots
        // falls through and is listed as unavailable.
        projectLoop:
        for (final Project2 project : (List<Project2>) this.getProjects()) {
            for (final Path root : (Iterable<Path>) project.getRoots()) {
                if (FileSystemUtils.isDirectory(root, true)) {
                    continue projectLoop;
                }
            }
            list.add(project);
        }
        return list;
    }

    public ViewSettings getViewSettings() {
        return this.defaultViewFilter;
    }

    private void setRecentRoots(@Nullable final PathList roots) {
        // Null and empty roots are treated alike: the field becomes null and an empty list is
        // written.
        this.recentlyUsed = (roots == null || roots.isEmpty()) ? null : roots;
        SettingsAccess.writeList("recentlyUsed", this.recentlyUsed != null ? this.recentlyUsed.getPaths() : Collections.emptyList(), this.store);
    }

    private void removeRootsOf(final PathList roots) {
        for (final Project2 projectId : (Iterable<Project2>) this.tree.iterateWorkingCopies()) {
            if (PathList.matches(roots, projectId.getRoots())) {
                // Asserts that each removal of a matching project is reported as done by the tree.
                Preconditions.check(this.tree.removeWorkingCopy(projectId));
            }
        }
    }

    @Nullable
    private Project2 findProjectByRoots(@Nullable final PathList roots) {
        if (roots == null) {
            return null;
        }
        for (final Project2 projectId : (Iterable<Project2>) this.tree.iterateWorkingCopies()) {
            // The first match in the tree's iteration order wins.
            if (PathList.matches(roots, projectId.getRoots())) {
                return projectId;
            }
        }
        return null;
    }

    /**
     * Adds a single leaf when the tree has none.
     */
    private void ensureTreeLoaded() {
        if (this.tree.firstLeaf() == null) {
            this.tree.addLeaf();
        }
    }
}
