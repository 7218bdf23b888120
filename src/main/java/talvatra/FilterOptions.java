package talvatra;

/**
 * The options of a name filter beyond its patterns.
 */
final class FilterOptions {
}
