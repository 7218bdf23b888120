package talvatra;

/**
 * The model that a filtering action of a view works on, such as the selection of an annotate
 * dialog.
 */
public interface ModelEntry {
}
