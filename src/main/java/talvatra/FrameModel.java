package talvatra;

/**
 * The model of a transactions frame, created by the frame services for a window.
 */
public interface FrameModel {
}
