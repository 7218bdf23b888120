package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What a toolbar shows: its actions in order, and whether the buttons carry text beside their
 * icons.
 */
public final class ToolbarOptions {
    private final List<ActionId> actions = new ArrayList<>();
    private boolean showLabels;

    public void addAction(@NotNull final ActionId action) {
        actions.add(action);
    }

    @NotNull
    public List<ActionId> getActions() {
        return Collections.unmodifiableList(actions);
    }

    public void setShowLabels(final boolean showLabels) {
        this.showLabels = showLabels;
    }

    public boolean isShowLabels() {
        return showLabels;
    }
}
