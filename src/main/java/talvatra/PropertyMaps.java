package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Turns property maps as the repository hands them out into properties.
 */
public final class PropertyMaps {
    private PropertyMaps() {
    }

    /**
     * One property per entry; "svn:" values become text, others stay binary.
     */
    @NotNull
    public static List<Property> toList(@NotNull final Map<String, byte[]> properties) {
        final List<Property> result = new ArrayList<>(properties.size());
        for (final Map.Entry<String, byte[]> entry : properties.entrySet()) {
            result.add(Property.fromBytes(entry.getKey(), entry.getValue()));
        }
        return result;
    }
}
