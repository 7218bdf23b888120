package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Revision tree column naming where a revision was made: trunk, a branch or a tag.
 */
public final class TrunkBranchTagColumn extends ElementTextColumn {
    @NotNull
    private final StatusSource updateHandler;

    public TrunkBranchTagColumn(@NotNull final StatusSource updateHandler) {
        this.updateHandler = updateHandler;
    }

    @Override
    public boolean isNumeric() {
        return false;
    }

    @Override
    public String getText(final Object value) {
        if (value instanceof TransactionItem item && item.getStatus() != null) {
            return LocationInfo.summarize(item.getStatus());
        }
        return null;
    }
}
