package talvatra;

import java.util.Date;

import org.jetbrains.annotations.Nullable;

/**
 * A revision that last changed lines of an annotated file: who committed it, when and why, and the
 * file's path in it. One stands for the lines older than the annotated range.
 */
public interface AnnotateRevision {
    @Nullable
    String getAuthor();

    @Nullable
    Date getDate();

    @Nullable
    String getMessage();

    /**
     * The file's path in the repository as of this revision; null when unknown.
     */
    @Nullable
    FileKey getRoot();

    /**
     * Whether this stands for all revisions older than the annotated range.
     */
    boolean isEarlier();
}
