/*
 * One table row of the move-detection panel. It ties a candidate group to the candidate currently
 * chosen from it and to a check-box flag. The target starts as the group's first candidate and can
 * only be changed to another member of the same group. describeMove turns the chosen candidate's
 * old and new paths into a coloured sentence for the suggestion column.
 */
package talvatra;

import java.util.Objects;

import com.miratra.talvatra.ThemeColors;
import org.jetbrains.annotations.NotNull;

final class MovePair implements NamedItem {
    private final MoveCandidateGroup group;
    private MoveCandidate target;
    private boolean selected;

    public MovePair(MoveCandidateGroup group) {
        this.group = group;
        // The group must hold at least one candidate, since get(0) throws on an empty list. Rows
        // start checked.
        this.target = (MoveCandidate)group.getCandidates().get(0);
        this.selected = true;
    }

    @Override
    public String getName() {
        return this.group.getTarget().getDisplayPath();
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public MoveCandidateGroup getGroup() {
        return this.group;
    }

    /**
     * This returns the group's target path, the same path getName shows.
     */
    public RepoPath2 getSource() {
        return this.group.getTarget();
    }

    @NotNull
    public MoveCandidate getTarget() {
        MoveCandidate target = this.target;
        return target;
    }

    public void setTarget(MoveCandidate target) {
        Preconditions.check(this.group.getCandidates().contains(target));
        this.target = target;
    }

    public void describeMove(Menu2 segments) {
        // The old and new paths come from the chosen candidate, not from the group, so the
        // description follows setTarget.
        RepoPath2 oldCommonParent = this.target.getSource();
        RepoPath2 oldParent = oldCommonParent.getParent(true);
        String oldName = oldCommonParent.getName();
        RepoPath2 newCommonParent = this.target.getTarget();
        RepoPath2 newParent = newCommonParent.getParent(true);
        String newName = newCommonParent.getName();
        // Same file name means a pure move. For example, a/x.txt to b/x.txt gives "moved from a to
        // b".
        if (Objects.equals(oldName, newName)) {
            String oldParentName = oldParent.getName();
            String newParentName = newParent.getName();
            // When both parent folders share a name, for example p/src and q/src, the full display
            // paths are shown so the move is visible.
            if (Objects.equals(oldParentName, newParentName)) {
                oldParentName = oldParent.getDisplayPath();
                newParentName = newParent.getDisplayPath();
            }

            segments.append(" moved from ", ThemeColors.infoType);
            segments.append(oldParentName);
            segments.append(" to " + newParentName, ThemeColors.infoType);
        } else if (Objects.equals(oldParent, newParent)) {
            segments.append(oldName);
            segments.append(" renamed to ", ThemeColors.infoType);
            segments.append(newName);
        } else {
            segments.append(oldCommonParent.getName());
            segments.append(" moved and renamed to ", ThemeColors.infoType);
            segments.append(newCommonParent.getName());
        }

    }
}
