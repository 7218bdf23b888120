package talvatra;

/**
 * Which actions a compare window offers: the basic ones, or also those that save edited contents.
 */
enum ActionSet {
    BASIC,
    FULL
}
