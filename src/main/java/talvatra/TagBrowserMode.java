package talvatra;

/**
 * How the tag browser is used; it only lists tags and branches, without picking one.
 */
enum TagBrowserMode {
    LISTING
}
