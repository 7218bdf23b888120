package talvatra;

/**
 * File states that have their own status icon.
 */
public enum IconState {
    NORMAL,
    MODIFIED,
    CONTENT_MODIFIED,
    PROPERTY_MODIFIED,
    ADDED,
    DELETED,
    REPLACED,
    MERGED,
    CONFLICTED,
    CONTENT_CONFLICT,
    TREE_CONFLICT,
    LOCKED,
    OUT_OF_DATE,
    OBSTRUCTED,
    SWITCHED,
    EXTERNAL,
    IGNORED,
    UNVERSIONED,
    INCOMPLETE
}
