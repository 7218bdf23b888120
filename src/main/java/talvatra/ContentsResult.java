package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Everything a changes view shows for one file: the input, its diff, the laid out old, new and
 * combined sides, and the state they were built with.
 */
public final class ContentsResult implements ChangesContents {
    @NotNull
    public final FileContents input;
    @NotNull
    public final DiffTable table;
    @NotNull
    public final String summary;
    @NotNull
    public final LineComparison comparisonInitial;
    @NotNull
    public final ContentsDisplay display;
    public final int timeTravel;
    public final boolean canEdit;
    public final boolean sizeLimited;
    public final boolean possiblyChanged;
    @Nullable
    public final String oldInfo;
    @Nullable
    public final String newInfo;
    @Nullable
    public final String info;
    @NotNull
    public final List<SideChange> effectiveChanges;
    @NotNull
    public final List<SideChange> fullChanges;
    @NotNull
    public final SideContents oldSide;
    @NotNull
    public final SideContents newSide;
    @NotNull
    public final CombinedContents allSide;
    @Nullable
    public final FileDiff oldDiff;
    @Nullable
    public final FileDiff newDiff;
    @NotNull
    public final ComparisonFilter comparison;
    @NotNull
    public final ContentsState state;

    public ContentsResult(@NotNull final FileContents input, @NotNull final DiffTable table, @NotNull final String summary, @NotNull final LineComparison comparisonInitial,
                          @NotNull final ContentsDisplay display, final int timeTravel, final boolean canEdit, final boolean sizeLimited, final boolean possiblyChanged,
                          @Nullable final String oldInfo, @Nullable final String newInfo, @Nullable final String info, @NotNull final List<SideChange> effectiveChanges,
                          @NotNull final List<SideChange> fullChanges, @NotNull final SideContents oldSide, @NotNull final SideContents newSide,
                          @NotNull final CombinedContents allSide, @Nullable final FileDiff oldDiff, @Nullable final FileDiff newDiff,
                          @NotNull final ComparisonFilter comparison, @NotNull final ContentsState state) {
        this.input = input;
        this.table = table;
        this.summary = summary;
        this.comparisonInitial = comparisonInitial;
        this.display = display;
        this.timeTravel = timeTravel;
        this.canEdit = canEdit;
        this.sizeLimited = sizeLimited;
        this.possiblyChanged = possiblyChanged;
        this.oldInfo = oldInfo;
        this.newInfo = newInfo;
        this.info = info;
        this.effectiveChanges = effectiveChanges;
        this.fullChanges = fullChanges;
        this.oldSide = oldSide;
        this.newSide = newSide;
        this.allSide = allSide;
        this.oldDiff = oldDiff;
        this.newDiff = newDiff;
        this.comparison = comparison;
        this.state = state;
    }

    @NotNull
    public FileContents getInput() {
        return input;
    }

    @Override
    public String toString() {
        return input + ": " + summary;
    }
}
