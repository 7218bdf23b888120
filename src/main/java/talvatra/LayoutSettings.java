package talvatra;

/**
 * The layout settings of a window.
 */
public interface LayoutSettings {
    KeyLayout getKeyLayout();
}
