package talvatra;

/**
 * The window a frame content is shown in, as a {@link FrameFactory} made it for the view's id; the
 * content hands it on to its base class.
 */
public interface FrameBuilder {
}
