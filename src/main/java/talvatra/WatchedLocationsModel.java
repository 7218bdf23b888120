package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The watched repository locations as a table editor reads and writes them.
 */
public final class WatchedLocationsModel {
    @NotNull
    private final WatchedLocations locations;

    public WatchedLocationsModel(@NotNull final WatchedLocations locations) {
        this.locations = locations;
    }

    /** The watched locations. */
    @NotNull
    public List getSelected() {
        return locations.getLocations();
    }

    /** Replaces the watched locations with the given ones and stores them. */
    public void setData(@NotNull final List data) {
        locations.setLocations(new ArrayList(data));
    }
}
