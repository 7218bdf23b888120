/*
 * Wraps a move candidate as a commit item. Its status is built anew on each call from the
 * candidate's target with false as second argument, so two calls return distinct objects. Its file
 * key is the source's path.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A commit item for a smart move.
 */
public final class SmartMoveChange implements CommitItem2
{
    private final MoveCandidate smartMove;

    public SmartMoveChange(@NotNull final MoveCandidate smartMove)
    {
        this.smartMove = smartMove;
    }

    @Override
    public ReposLocation getStatus()
    {
        return new ReposLocation(this.smartMove.getTarget(), false);
    }

    @Override
    @Nullable
    public FileKey getInfo()
    {
        return this.smartMove.getSource().getPath();
    }

    @Override
    public String toString()
    {
        return "Smart Move " + this.smartMove;
    }

    public MoveCandidate getSmartMove()
    {
        return this.smartMove;
    }
}
