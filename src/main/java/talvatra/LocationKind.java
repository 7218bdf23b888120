package talvatra;

/**
 * What a repository location is in the project's layout: the trunk, a branch, a tag, or none of
 * them.
 */
public enum LocationKind {
    NONE,
    TRUNK,
    BRANCH,
    TAG
}
