package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * A node of the project tree that the user can select (a project, a working copy, a change set):
 * it has a label to show and, where it stands for a versioned directory, a repository path.
 */
public interface Selectable2 {
    /**
     * The text shown for the node.
     */
    @Nullable
    String getLabel();

    /**
     * The repository path the node stands for; null for nodes that stand for none.
     */
    @Nullable
    RepoPath2 getRepoPath();
}
