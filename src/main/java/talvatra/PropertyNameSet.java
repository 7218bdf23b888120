package talvatra;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The names of a fixed set of properties.
 */
final class PropertyNameSet implements HasPropertyNames {

    private final Set<String> names = new LinkedHashSet<>();

    PropertyNameSet(@NotNull Collection<SvnProperty> properties) {
        for (SvnProperty property : properties) {
            names.add(property.getName());
        }
    }

    @NotNull
    @Override
    public Set<String> getPropertyNames() {
        return Collections.unmodifiableSet(names);
    }
}
