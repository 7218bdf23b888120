package talvatra;

/**
 * How the children of a directory are modified: not at all, in properties only, or in content.
 */
public enum ModificationState {
    NONE,
    PROPERTIES_MODIFIED,
    MODIFIED
}
