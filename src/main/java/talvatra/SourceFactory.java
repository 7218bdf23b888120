package talvatra;

/**
 * Creates the line source, the text part, of an annotate view.
 */
public interface SourceFactory {
}
