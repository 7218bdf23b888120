package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * One versioned property of an item as the properties panel shows it: its name (path), its value
 * in the base revision and its working value; a missing value is null.
 */
public final class PropertyEntry {

    @Nullable
    private String path;
    @Nullable
    private String base;
    @Nullable
    private String working;
    private boolean workingStatus;

    @Nullable
    public String getPath() {
        return path;
    }

    public void setPath(@Nullable final String path) {
        this.path = path;
    }

    @Nullable
    public String getBase() {
        return base;
    }

    public void setBase(@Nullable final String base) {
        this.base = base;
    }

    @Nullable
    public String getWorking() {
        return working;
    }

    /**
     * Sets the working value together with the status flag read with it.
     */
    public void update(@Nullable final String working, final boolean workingStatus) {
        this.working = working;
        this.workingStatus = workingStatus;
    }

    @Override
    public String toString() {
        return path + ": " + base + " -> " + working + (workingStatus ? " (*)" : "");
    }
}
