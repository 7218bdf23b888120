package talvatra;

/**
 * The kind of conflict on a working-copy node.
 */
public enum ConflictType {
    TEXT,
    PROPERTY,
    TREE
}
