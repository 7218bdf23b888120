package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Where an annotated line comes from: the revision that brought it in, and whether it replaced an
 * older line.
 */
public interface LineOrigin {
    @Nullable
    AnnotateRevision getRevision();

    /**
     * Whether the line took the place of an older line rather than being added.
     */
    boolean isReplacement();

    /**
     * The line it replaced, if it is a replacement and that line is known.
     */
    @Nullable
    LineOrigin getReplacedLine();
}
