package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * One line of an annotated text with the revision it comes from.
 */
public interface AnnotateRow {
    /**
     * The revision of the line's last change, null when unknown.
     */
    @Nullable
    AnnotateRevision getRevision();

    /**
     * The revision the change was merged through, if it was merged.
     */
    @Nullable
    AnnotateRevision getMergedRevision();

    @Nullable
    LineOrigin getLineOrigin();
}
