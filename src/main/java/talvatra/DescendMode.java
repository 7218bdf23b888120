package talvatra;

/**
 * Which part of a working copy a refresh covers: the roots, the selected directory, or the
 * selected directory with everything below it.
 */
public enum DescendMode {
    ROOT,
    SELECTED,
    SELECTED_RECURSIVE
}
