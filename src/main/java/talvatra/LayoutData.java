package talvatra;

/**
 * A column shared by the layouts of several panels so that their labels line up: each layout
 * widens it to its own labels, and all of them use the widest.
 */
public final class LayoutData {

    private int width;

    /**
     * Makes the column at least this wide, in pixels.
     */
    public void include(int width) {
        this.width = Math.max(this.width, width);
    }

    /**
     * The width of the widest label, in pixels.
     */
    public int getWidth() {
        return width;
    }
}
