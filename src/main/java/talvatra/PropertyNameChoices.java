package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

/**
 * The names a property name field offers: those of the given properties (the history's
 * drafts), each once, sorted.
 */
final class PropertyNameChoices {
    private PropertyNameChoices() {
    }

    @NotNull
    static List<String> of(@NotNull Collection properties) {
        final TreeSet<String> names = new TreeSet<>();
        for (Object item : properties) {
            final String name = ((PropertyDraft) item).getName();
            if (name != null) {
                names.add(name);
            }
        }
        return new ArrayList<>(names);
    }
}
