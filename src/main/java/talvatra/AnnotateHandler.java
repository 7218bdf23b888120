package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Receives a finished annotation, on the UI thread, to show it.
 */
public interface AnnotateHandler {
    void handle(@NotNull PegRevision target, @NotNull AnnotationModel model, @NotNull ActionContext2 context, @NotNull LogSession2 session);
}
