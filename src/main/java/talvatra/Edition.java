package talvatra;

/**
 * The product edition the installed licence grants; the full edition's features (change sets,
 * merging, multi-repository commits...) are offered only where it is available.
 */
public interface Edition {
    /**
     * Whether the licence grants the full edition's features.
     */
    boolean isAvailable();

    /**
     * The edition's name, as shown to the user.
     */
    String getName();
}
