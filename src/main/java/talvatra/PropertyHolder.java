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
}
