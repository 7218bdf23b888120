/*
 * Base for the project tree's node kinds, holding their settings store. Project3 and
 * SortedProjects each return themselves from one of the three getters and null from the other two.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public abstract class ProjectNode2 {

    private final SettingsStore settings;

    @Nullable
    public abstract TreeNode2 getTree();

    @Nullable
    public abstract Project3 getProject();

    @Nullable
    public abstract SortedProjects getSortedProjects();

    protected ProjectNode2(final SettingsStore settings)
    {
        this.settings = settings;
    }

    protected SettingsStore getSettings() {
        return settings;
    }

}
