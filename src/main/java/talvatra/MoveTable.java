package talvatra;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The positions of the detected moves in one layout of a comparison, for the moves listed in its
 * ids.
 */
public final class MoveTable {
    @NotNull
    public final List moveIds;
    private final Map<MoveId, Move> moves = new HashMap<>();

    public MoveTable(@NotNull final List moveIds) {
        this.moveIds = moveIds;
    }

    /**
     * The position of the move, or null when it is not placed in this layout.
     */
    @Nullable
    public Move get(@NotNull final MoveId id) {
        return moves.get(id);
    }

    public void put(@NotNull final MoveId id, final int target, final int from, final int length) {
        moves.put(id, new Move(target, from, length));
    }
}
