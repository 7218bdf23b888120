package talvatra;

/**
 * What the tag/branch browser lets the user pick: a tag or a branch.
 */
enum BrowseMode {
    TAG,
    BRANCH
}
