/*
 * Represents a commit item for a location that has no file key. getStatus returns the wrapped
 * location, getInfo always returns null, and toString prefixes the location with Missing.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * A commit item for a missing location.
 */
public final class MissingChange implements CommitItem2
{
    private final ReposLocation changeId;

    public MissingChange(final ReposLocation changeId)
    {
        this.changeId = changeId;
    }

    @Override
    public ReposLocation getStatus()
    {
        return this.changeId;
    }

    @Override
    @Nullable
    public FileKey getInfo()
    {
        return null;
    }

    @Override
    public String toString()
    {
        return "Missing " + this.changeId;
    }
}
