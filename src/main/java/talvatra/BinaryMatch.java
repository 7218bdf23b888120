package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Why a file was taken for binary: what was found, and at which byte offset.
 */
public final class BinaryMatch {
    private final long offset;
    @NotNull
    private final String reason;

    public BinaryMatch(final long offset, @NotNull final String reason) {
        this.offset = offset;
        this.reason = reason;
    }

    public long getOffset() {
        return offset;
    }

    @NotNull
    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return reason + " at offset " + offset;
    }
}
