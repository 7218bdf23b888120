package talvatra;

/**
 * How changed lines of a compare side are highlighted: as whole lines, or also the changed
 * characters within them.
 */
enum HighlightMode {
    NONE,
    CHARACTERS
}
