package talvatra;

import java.util.Map;

/**
 * Holds the raw property map that a directory listing fills in.
 */
public class PropertyHolder {
    private Map properties;

    public void setProperties(Map properties) {
        this.properties = properties;
    }

    /**
     * The properties by name; a holder the listing has not filled yet has none.
     */
    public PropertyMap getPropertyMap() {
        final Map current = properties;
        return name -> current != null ? current.get(name) : null;
    }
}
