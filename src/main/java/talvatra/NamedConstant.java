package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the enum-like constant classes: each instance carries a fixed name, which is also its
 * string form.
 */
public abstract class NamedConstant {

    @NotNull
    private final String name;

    protected NamedConstant(@NotNull final String name) {
        this.name = name;
    }

    @NotNull
    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
