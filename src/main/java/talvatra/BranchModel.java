package talvatra;

/**
 * The branching structure a view shows; its view options tell it when they change.
 */
public interface BranchModel {
    /**
     * The option to show the branches and tags below the selected branch changed.
     */
    void recursiveViewChanged();

    /**
     * The option to show removed tags and branches changed.
     */
    void removedTagsAndBranchesChanged();
}
