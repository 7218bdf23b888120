package talvatra;

/**
 * How windows display things, independent of a display: colours, fonts and the like.
 */
public interface DisplayContext {
}
