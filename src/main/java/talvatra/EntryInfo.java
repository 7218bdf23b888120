package talvatra;

/**
 * What a named entry of a chooser list shows about the item it stands for.
 */
public interface EntryInfo {
}
