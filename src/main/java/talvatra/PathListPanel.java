package talvatra;

/**
 * A panel that lists paths, such as the one whose list a NameColumnLabelProvider labels.
 */
interface PathListPanel {
}
