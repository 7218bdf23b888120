package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Shared base for property columns; applyChange is final and never applies a status change.
 */
public abstract class BaseProperty extends PathNodeRenderer implements PropertyProvider {
    protected BaseProperty(String displayName) {
        super(displayName);
    }

    @Override
    @NotNull
    public final PropertyDefinitions getProperties() {
        return PropertyDefinitions.properties;
    }

    @Override
    public final boolean applyChange(PropertyWriter writer, DirStatus status) {
        return false;
    }
}
