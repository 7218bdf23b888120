package talvatra;

/**
 * Titles of the value columns of a property table.
 */
public final class Renderers {
    private Renderers() {
    }

    /**
     * The column of the value the property had before.
     */
    public static String defaultRenderer() {
        return "Base Value";
    }

    /**
     * The column of the value the property has now.
     */
    public static String alternateRenderer() {
        return "Working Value";
    }
}
