/*
 * A ProjectBuilder node whose children, loaded from the store's "nodes" list, are Project3
 * entries; it answers getSortedProjects with itself and null for the other roles. Working copies
 * come from its first child, and children can be listed by name or found and removed by the
 * identity of their Project2.
 */
package talvatra;

import com.miratra.common.io.Streams;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SortedProjects extends ProjectBuilder {

    @Nullable
    public static ProjectNode2 fromSettings(final SettingsStore settings) {
        if (settings.findList("nodes") == null) {
            return null;
        }
        return new SortedProjects(settings);
    }

    public SortedProjects(final SettingsStore settings) {
        super(settings);
    }

    @Override
    @Nullable
    public TreeNode2 getTree() {
        return null;
    }

    @Override
    @Nullable
    public Project3 getProject() {
        return null;
    }

    @Override
    public SortedProjects getSortedProjects() {
        return this;
    }

    @Override
    @NotNull
    public Project2 getWorkingCopy() {
        // Loads child 0 with Project3::new, whose constructor reads "project" directly, unlike
        // createChild, which can return null.
        return ((Project3) loadChild(0, (Function<SettingsStore, Project3>) Project3::new)).getProjectId();
    }

    @Override
    public String toString() {
        return "sorted projects";
    }

    @Override
    @Nullable
    protected Project3 createChild(final SettingsStore settingsStore) {
        return Project3.fromSettings(settingsStore);
    }

    public List getProjectsSortedByName() {
        // Builds a new list ordered by Project3.getName; the children's own order is left as is.
        return Lists.sorted(getChildren(), Streams.comparing((Function<Project3, String>) Project3::getName));
    }

    @Nullable
    public Project3 findProject(final Project2 projectId) {
        for (final Project3 project : (List<Project3>) getChildren()) {
            if (project.getProjectId() == projectId) {
                return project;
            }
        }
        return null;
    }

    public boolean removeProject(final Project2 projectId) {
        boolean removed = false;
        // Loops over a copy because removeChild changes the children list; every child holding
        // this Project2 is removed, not just the first.
        for (final Project3 project : new ArrayList<Project3>(getChildren())) {
            if (project.getProjectId() == projectId) {
                removeChild(project);
                removed = true;
            }
        }
        return removed;
    }
}
