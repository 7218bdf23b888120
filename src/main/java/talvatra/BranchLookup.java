package talvatra;

/**
 * Finds the branches and tags of a repository for the commit dialog.
 */
public interface BranchLookup {
}
