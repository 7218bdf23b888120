package talvatra;

/**
 * The arrow images of the buttons that move a list item up or down.
 */
public enum ButtonImage {
    UP,
    DOWN
}
