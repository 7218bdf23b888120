/*
 * Groups selectable actions so that toggling one leaves it selected and clears the selection of
 * every other member.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

public class ActionGroup {
    private final List actions = new ArrayList();

    public ActionGroup() {
    }

    public void add(BaseTask action) {
        Preconditions.check(action.isSelectable());
        this.actions.add(action);
    }

    /**
     * Returns true only if the action was not selected before; an action that is already selected
     * stays selected instead of being cleared.
     */
    public boolean toggleSelection(BaseTask action) {
        boolean flag;
        if (action.isSelected()) {
            flag = false;
        } else {
            action.setSelected(true);
            flag = true;
        }

        for (BaseTask other : (List<BaseTask>) this.actions) {
            if (other == action) {
                continue;
            }
            other.setSelected(false);
        }

        return flag;
    }

}
