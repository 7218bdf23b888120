package talvatra;

/**
 * The repository browser view that ReloadModel loads a location into, e.g. after a property edit
 * or to open a selected file's URL.
 */
public interface ReloadTarget {
}
