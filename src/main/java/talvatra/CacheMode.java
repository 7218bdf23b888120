/*
 * Closed set of three log cache modes. Each mode pairs a key, which toString returns, with a
 * display label, which getLabel returns, and the private constructor prevents any further
 * instances.
 */
package talvatra;

public final class CacheMode implements Labeled {

    public static final CacheMode DISABLED = new CacheMode("disable-cache", "Disabled");
    public static final CacheMode UPDATING = new CacheMode("cache-update", "Enabled with updating");
    public static final CacheMode AS_IS = new CacheMode("cache-as-is", "Enabled without updating");
    private final String key;
    private final String label;

    private CacheMode(String key, String label) {
        this.key = key;
        this.label = label;
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    @Override
    public String toString() {
        return this.key;
    }
}
