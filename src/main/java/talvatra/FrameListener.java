package talvatra;

/**
 * Told when a frame window has been closed.
 */
public interface FrameListener {
    void onFrameClosed();
}
