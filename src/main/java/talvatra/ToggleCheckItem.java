/*
 * Checkable action that shows and flips the commit operation's detect-moves flag. When not
 * allowed, its name gets the pro prefix and isSelectable is false whatever the base class says.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ToggleCheckItem extends AbstractProgressTask {
    private final CommitOperation commitSource;
    private final boolean allowed;

    public ToggleCheckItem(final @NotNull CommitOperation commitSource, final boolean allowed) {
        super();

        this.commitSource = commitSource;
        this.allowed = allowed;

        setName(allowed ? CommitMessages.detectMovesLabel() : WidgetFactory.addProPrefix(CommitMessages.detectMovesLabel()));
        setDescription(CommitMessages.detectMovesToggleDescription());
        setSelectable(true);
        // Syncs the check mark with the current flag before first display.
        updateChecked();
        updateState();
    }

    @Override
    protected void execute() {
        // Flips the flag, then refreshes the check mark so it reflects the new value.
        commitSource.setDetectMoves(!commitSource.isDetectMoves());
        updateChecked();
    }

    @Override
    public boolean isSelectable() {
        return super.isSelectable() && allowed;
    }

    /**
     * Needs calling whenever the flag changes outside execute, as CommitPage.updateItems does.
     */
    public void updateChecked() {
        setSelected(commitSource.isDetectMoves());
    }
}
