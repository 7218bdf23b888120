package talvatra;

import java.util.Collection;
import java.util.function.Supplier;

import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

/**
 * Offers the paths of the changes being committed for completion in the commit message editor;
 * the paths are read anew on every completion, as the selection of items may change.
 */
final class ChangedPathsSource implements ConfigurableTarget {

    private final boolean enabled;
    private final LazyValue paths;

    /**
     * @param enabled whether completion is offered
     */
    ChangedPathsSource(boolean enabled, @NotNull Supplier<?> roots) {
        this.enabled = enabled;
        this.paths = new LazyValue(false, () -> (Collection<?>) roots.get());
    }

    @Override
    public void attach(@NotNull StyledText text) {
        if (enabled) {
            paths.attach(text);
        }
    }
}
