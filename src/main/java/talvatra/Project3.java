/*
 * Project node in the ProjectNode2 hierarchy that wraps one Project2 read from the "project" child
 * of its settings. It answers getProject with itself and null for the tree and sorted-projects
 * roles, and takes its name from the wrapped Project2.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Project3 extends ProjectNode2 {

    private final Project2 project;

    @Nullable
    public static Project3 fromSettings(final SettingsStore settings) {
        if (settings.findChild("project") == null) {
            return null;
        }
        return new Project3(settings);
    }

    /**
     * Uses getChild directly and skips the null check in fromSettings;
     * SortedProjects.getWorkingCopy reaches it through Project3::new.
     */
    Project3(final SettingsStore settings) {
        super(settings);
        this.project = new Project2(settings.getChild("project"));
    }

    @Override
    @Nullable
    public TreeNode2 getTree() {
        return null;
    }

    @Override
    public Project3 getProject() {
        return this;
    }

    @Override
    @Nullable
    public SortedProjects getSortedProjects() {
        return null;
    }

    @Override
    public String toString() {
        return this.project.getName();
    }

    @NotNull
    public Project2 getProjectId() {
        return this.project;
    }

    public String getName() {
        return this.project.getName();
    }
}
