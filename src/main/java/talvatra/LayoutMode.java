package talvatra;

/**
 * How a tree is laid out after its contents changed: DEFAULT opens the groups and leaves their
 * entries closed.
 */
public enum LayoutMode {
    DEFAULT
}
