package talvatra;

/**
 * Builds the contents of a changes view for the given target; run by the controller off the UI
 * thread.
 */
interface ContentsUpdate extends CheckedContentsSource {
}
