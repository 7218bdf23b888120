package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One path of a two-sided compare: the revisions of both sides, the kind of change, and once fetched
 * the contents of each side.
 */
public final class ComparedEntry {
    private final FileKey path;
    private final PathRevision left;
    private final PathRevision right;
    @Nullable
    private ChangeKind3 kind;
    @Nullable
    private CompareSource leftSource;
    @Nullable
    private EncodedIo leftIo;
    @Nullable
    private CompareSource rightSource;
    @Nullable
    private EncodedIo rightIo;
    @Nullable
    private Boolean text;

    public ComparedEntry(@NotNull final FileKey path, final PathRevision left, final PathRevision right) {
        this.path = path;
        this.left = left;
        this.right = right;
    }

    public PathRevision getLeft() {
        return left;
    }

    public PathRevision getRight() {
        return right;
    }

    /**
     * Null until the kind is known, either from the log or from the fetched contents.
     */
    @Nullable
    public ChangeKind3 getKind() {
        return kind;
    }

    public void setKind(@Nullable final ChangeKind3 kind) {
        this.kind = kind;
    }

    public void setComparison(@Nullable final CompareSource leftSource, @Nullable final EncodedIo leftIo, @Nullable final CompareSource rightSource,
                              @Nullable final EncodedIo rightIo, @Nullable final Boolean text) {
        this.leftSource = leftSource;
        this.leftIo = leftIo;
        this.rightSource = rightSource;
        this.rightIo = rightIo;
        this.text = text;
    }

    /**
     * Whether the left side was fetched to a file.
     */
    public boolean isLeftPresent() {
        return leftSource != null && leftSource.getPath() != null;
    }

    public boolean isRightPresent() {
        return rightSource != null && rightSource.getPath() != null;
    }
}
