package talvatra;

/**
 * What a changes view currently shows, as handed out by its controller.
 */
public interface ChangesContents {
}
