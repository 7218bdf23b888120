package talvatra;

/**
 * A switch that shows a state (such as a busy cursor) while it is on.
 */
public interface EnabledState {
    void setEnabled(boolean enabled);
}
