package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One way a merge may change a file: the source slot it belongs to (a merge source's primary,
 * secondary or tertiary side, or the merge itself), what it does to the file and where from.
 */
public final class MergeCandidate {
    /**
     * The slot of the candidates the merge itself reports.
     */
    public static final ObservableValue DEFAULT_MERGE = new SimpleObservableValue<>("Merge");

    @NotNull
    private final ObservableValue slot;
    @Nullable
    private final MergeSource2 mergeSource;
    @NotNull
    private final ChangeType3 changeType;
    @Nullable
    private final ConflictStatus contentStatus;
    @Nullable
    private final ConflictStatus propertiesStatus;
    @NotNull
    private final NodeIdRevision revision;
    @Nullable
    private final SvnUrl url;
    private final int stateCode;

    /**
     * @param url       the URL the file comes from; only added files have one
     * @param stateCode 0 for an added file, 2 for a removed one, 1 for other changes and 3 for what
     *                  the merge reported
     */
    public MergeCandidate(@NotNull final ObservableValue slot, @Nullable final MergeSource2 mergeSource, @NotNull final ChangeType3 changeType,
                          @Nullable final ConflictStatus contentStatus, @Nullable final ConflictStatus propertiesStatus,
                          @NotNull final NodeIdRevision revision, @Nullable final SvnUrl url, final int stateCode) {
        this.slot = slot;
        this.mergeSource = mergeSource;
        this.changeType = changeType;
        this.contentStatus = contentStatus;
        this.propertiesStatus = propertiesStatus;
        this.revision = revision;
        this.url = url;
        this.stateCode = stateCode;
    }

    @NotNull
    public ObservableValue getSlot() {
        return slot;
    }

    @Nullable
    public MergeSource2 getMergeSource() {
        return mergeSource;
    }

    @NotNull
    public ChangeType3 getChangeType() {
        return changeType;
    }

    @Nullable
    public ConflictStatus getContentStatus() {
        return contentStatus;
    }

    @Nullable
    public ConflictStatus getPropertiesStatus() {
        return propertiesStatus;
    }

    @NotNull
    public NodeIdRevision getRevision() {
        return revision;
    }

    @Nullable
    public SvnUrl getUrl() {
        return url;
    }

    public int getStateCode() {
        return stateCode;
    }
}
