package talvatra;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Hands the annotation an annotate view shows to its listeners whenever it is replaced.
 */
public final class AnnotateModel {
    private final List<AnnotateModelListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(@NotNull final AnnotateModelListener listener) {
        listeners.add(listener);
    }

    public void setResult(@NotNull final AnnotateResult result) {
        for (AnnotateModelListener listener : listeners) {
            listener.resultChanged(result);
        }
    }
}
