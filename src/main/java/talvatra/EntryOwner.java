package talvatra;

/**
 * The chooser that holds named entries.
 */
interface EntryOwner {
}
