package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the bindings of the widgets of one page and activates them together once all widgets
 * have joined.
 */
public final class BindingGroup {
    private final List<Runnable> bindings = new ArrayList<>();

    private BindingGroup() {
    }

    @NotNull
    public static BindingGroup create() {
        return new BindingGroup();
    }

    /**
     * Adds a binding to run when the group is bound.
     */
    public void add(@NotNull final Runnable binding) {
        bindings.add(binding);
    }

    /**
     * Activates every binding in the order they were added.
     */
    public void bind() {
        for (final Runnable binding : bindings) {
            binding.run();
        }
    }
}
