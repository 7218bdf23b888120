package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * An annotated text: its rows and the revisions they come from.
 */
public interface AnnotateResult {
    /**
     * The index of the row in the text.
     */
    int getIndex(@NotNull AnnotateRow row);

    /**
     * The revisions the rows come from, newest first.
     */
    @NotNull
    List getRevisions();
}
