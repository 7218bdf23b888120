package talvatra;

/**
 * The set of Subversion properties that property columns show; one shared instance.
 */
public final class PropertyDefinitions {
    public static final PropertyDefinitions properties = new PropertyDefinitions();

    private PropertyDefinitions() {
    }
}
