package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adds the lines of one revision's text to an annotation model, in order.
 */
final class AnnotationMerger {
    private final AnnotationModel model;
    private final AnnotatedRevision revision;
    private final List<AnnotationModel.Line> lines = new ArrayList<>();

    AnnotationMerger(@NotNull final AnnotationModel model, @NotNull final AnnotatedRevision revision) {
        this.model = model;
        this.revision = revision;
    }

    /**
     * Appends a line that came from the origin revision, merged through the merged revision if
     * not null.
     */
    @NotNull
    AnnotationMerger merge(@NotNull final byte[] line, @NotNull final AnnotatedRevision origin, @Nullable final AnnotatedRevision merged) {
        lines.add(new AnnotationModel.Line(line, origin, merged));
        return this;
    }

    /**
     * Makes the lines appended so far the revision's text in the model.
     */
    void finish() {
        model.setText(revision, lines);
    }
}
