package talvatra;

/**
 * How the children of a directory are modified: not at all, in properties only, or in content.
 */
public enum ModificationState {
    NONE,
    PROPERTIES_MODIFIED,
    MODIFIED;

    /**
     * Whether there is any modification.
     */
    public boolean isActive() {
        return this != NONE;
    }
}
