package talvatra;

/**
 * The keyboard layout settings of a window.
 */
public interface KeyLayout {
}
