/*
 * Holds the left and right locations being compared, plus the results DiffSummaryCollector writes
 * onto them. status starts as UNCHANGED, while propStatus stays null and changed stays false until
 * their setters run. The two sides are final.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class DiffPair {
    private final PathRevision left;
    private final PathRevision right;
    private DiffStatus status;
    private DiffStatus propStatus;
    private boolean changed;

    public DiffPair(@NotNull PathRevision left, @NotNull PathRevision right) {
        this.left = left;
        this.right = right;
        status = DiffStatus.UNCHANGED;
    }

    public PathRevision getLeft() {
        return left;
    }

    public PathRevision getRight() {
        return right;
    }

    public DiffStatus getStatus() {
        return status;
    }

    public void setStatus(DiffStatus status) {
        this.status = status;
    }

    public DiffStatus getPropStatus() {
        return propStatus;
    }

    public void setPropStatus(DiffStatus propStatus) {
        this.propStatus = propStatus;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
