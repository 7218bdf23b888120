package talvatra;

/**
 * How a tree shows new content: expanding the new nodes, or only refreshing the shown ones.
 */
public enum ContentMode {
    EXPAND,
    REFRESH
}
