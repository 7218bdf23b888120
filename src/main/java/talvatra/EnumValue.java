package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A constant of a fixed set of values, known by the name under which settings store it.
 */
public abstract class EnumValue {
    private final String name;

    protected EnumValue(@NotNull final String name) {
        this.name = name;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
