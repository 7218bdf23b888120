package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The options one commit operation runs its search with: depth, which kinds of items to show and
 * how the items are presented.
 */
final class CommitOptionsState {

    @NotNull
    private Depth3 settings = Depth3.DEFAULT;
    private boolean recursive;
    private boolean showIgnored;
    private boolean showExternals;
    private boolean showUnversioned;
    private boolean showPropertyChanges;
    private boolean detectMoves;
    private boolean collapsed;
    private boolean flat;

    @NotNull
    public Depth3 getSettings() {
        return settings;
    }

    public void setSettings(@NotNull Depth3 settings) {
        this.settings = settings;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public boolean isShowIgnored() {
        return showIgnored;
    }

    public void setShowIgnored(boolean showIgnored) {
        this.showIgnored = showIgnored;
    }

    public boolean isShowExternals() {
        return showExternals;
    }

    public void setShowExternals(boolean showExternals) {
        this.showExternals = showExternals;
    }

    public boolean isShowUnversioned() {
        return showUnversioned;
    }

    public void setShowUnversioned(boolean showUnversioned) {
        this.showUnversioned = showUnversioned;
    }

    public boolean isShowPropertyChanges() {
        return showPropertyChanges;
    }

    public void setShowPropertyChanges(boolean showPropertyChanges) {
        this.showPropertyChanges = showPropertyChanges;
    }

    public boolean isDetectMoves() {
        return detectMoves;
    }

    public void setDetectMoves(boolean detectMoves) {
        this.detectMoves = detectMoves;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public boolean isFlat() {
        return flat;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    /**
     * Missing items may be committed (as deletions) only when the search covers the full depth.
     */
    public boolean isCommitAllowed() {
        return settings == Depth3.DEFAULT || settings == Depth3.INFINITY;
    }

    /**
     * Unversioned items may be committed (as additions) only when they are shown.
     */
    public boolean isRecursiveCommitAllowed() {
        return showUnversioned;
    }
}
