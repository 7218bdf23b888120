package talvatra;

/**
 * A view whose rows can be filtered again with the current filter.
 */
interface Refilterable {
    void refilter();
}
