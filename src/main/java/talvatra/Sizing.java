package talvatra;

/**
 * Extra space, in pixels, that a layout adds around a control's preferred size.
 */
public interface Sizing {

    /**
     * Added on the left and on the right.
     */
    int horizontal();

    /**
     * Added above and below.
     */
    int vertical();
}
