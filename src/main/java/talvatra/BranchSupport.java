package talvatra;

/**
 * The branch and tag layout of a project window's repositories, as the branch, switch and review actions use it.
 */
public interface BranchSupport {
}
