package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Base of option constants that are stored under a fixed key, such as the start-up modes.
 */
public abstract class OptionBase {

    @NotNull
    private final String key;

    protected OptionBase(@NotNull String key) {
        this.key = key;
    }

    /**
     * Returns the key the option is stored under.
     */
    @NotNull
    public String getKey() {
        return key;
    }

    @NotNull
    public abstract String getLabel();

    @Override
    public String toString() {
        return key;
    }
}
