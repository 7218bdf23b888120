package talvatra;

import java.util.Set;

/**
 * Immutable status of one path; either local or remote status may be null, and a state with both
 * null means the status is unknown.
 */
public final class FileState
{
    private final SvnNodeKind localStatus;
    private final CollectionUtils remoteStatus;
    private final boolean copied;
    private final ConflictInfo conflictInfo;
    private final boolean hidden;
    private final boolean ignored;

    /**
     * The state of a path that is ignored.
     */
    public static final FileState IGNORED = new FileState( SvnNodeKind.IGNORED, null, false, null, false, true );

    public FileState( SvnNodeKind localStatus, CollectionUtils remoteStatus, boolean copied, ConflictInfo conflictInfo, boolean hidden, boolean ignored )
    {
        this.localStatus = localStatus;
        this.remoteStatus = remoteStatus;
        this.copied = copied;
        this.conflictInfo = conflictInfo;
        this.hidden = hidden;
        this.ignored = ignored;
    }

    public boolean hasLocalStatus()
    {
        return localStatus != null;
    }

    /**
     * Local status wins: when both it and its set are present the remote set is never consulted,
     * even if it would match.
     */
    public boolean isInAnySet( Set localStatusSet, Set remoteStatusSet )
    {
        if ( localStatusSet != null && localStatus != null )
            return localStatusSet.contains( localStatus );
        else if ( remoteStatusSet != null && remoteStatus != null )
            return remoteStatusSet.contains( remoteStatus );
        else
            return false;
    }

    /**
     * Whether the local state is the given kind (where only the kind is known) or one of the given
     * states.
     */
    public boolean isSingleOf( SvnNodeKind kind, Set states )
    {
        return localStatus == kind || localStatus != null && states.contains( localStatus );
    }

    public boolean hasAnyStatus()
    {
        return localStatus != null || remoteStatus != null;
    }

    public boolean isCopied()
    {
        return copied;
    }

    public ConflictInfo getConflictInfo()
    {
        return conflictInfo;
    }

    public boolean isHidden()
    {
        return hidden;
    }

    public boolean isIgnored()
    {
        return ignored;
    }

    /**
     * The state of a directory from its status, without asking whether it needs a lock.
     */
    public static FileState fromDirStatus( DirStatus status )
    {
        return new FileState( null, CollectionUtils.kindOf( status ), false, null, status.isHidden(), status.isIgnored() );
    }

    /**
     * Whether the path is under version control in its working copy.
     */
    public boolean isVersioned()
    {
        return localStatus != null ? SvnNodeKind.VERSIONED_KINDS.contains( localStatus ) : remoteStatus != null
                && !CollectionUtils.setOf( CollectionUtils.UNVERSIONED, CollectionUtils.IGNORED ).contains( remoteStatus );
    }
}
