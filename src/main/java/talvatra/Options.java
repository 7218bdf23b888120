package talvatra;

/**
 * The options of the application that windows read.
 */
public interface Options {
}
