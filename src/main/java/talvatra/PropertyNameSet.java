package talvatra;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A fixed set of properties (SvnProperty items, as the compare reads them).
 */
final class PropertyNameSet implements HasPropertyNames {

    private final Set<SvnProperty> properties;

    PropertyNameSet(@NotNull Collection<SvnProperty> properties) {
        this.properties = new LinkedHashSet<>(properties);
    }

    @NotNull
    @Override
    public Set getPropertyNames() {
        return Collections.unmodifiableSet(properties);
    }
}
