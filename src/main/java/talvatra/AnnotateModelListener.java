package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Repaints an annotate view's lines when its model gets a new annotation.
 */
public final class AnnotateModelListener {
    @NotNull
    private final AnnotateView2 view;

    public AnnotateModelListener(@NotNull final AnnotateView2 view) {
        this.view = view;
    }

    void resultChanged(@NotNull final AnnotateResult result) {
        view.getLineSource().refresh();
    }
}
