package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the editor registry of the page whose control is being built; null at other times.
 */
final class ResultHolder {

    @Nullable
    private EditorRegistry value;

    @Nullable
    public EditorRegistry get() {
        return value;
    }

    public void set(@Nullable EditorRegistry value) {
        this.value = value;
    }
}
