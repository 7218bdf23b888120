package talvatra;

/**
 * An entry of a filter panel's menu, such as the toggle that picks a field the filter text is
 * matched against.
 */
interface FilterAction {
}
