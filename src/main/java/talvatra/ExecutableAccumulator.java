/*
 * Folds the svn:executable state of several paths into one Boolean. A path counts as executable
 * only when its value is exactly "*".
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

final class ExecutableAccumulator {
    private Boolean state;
    private Boolean item;

    public ExecutableAccumulator() {
    }

    public void accept(@Nullable SvnProperty value) {
        if (value == null) {
            // A missing property leaves item null, which resolve reads as FALSE.
            return;
        }

        item = Objects.equals(value.getValueString(), "*");
    }

    public Boolean getValue() {
        return state;
    }

    public boolean resolve() {
        try {
            final Boolean itemToCheck = item != null ? item : Boolean.FALSE;

            if (Objects.equals(state, itemToCheck)) {
                return true;
            } else if (state != null) {
                state = null;
                return false;
            } else {
                state = itemToCheck;
                return true;
            }
        } finally {
            // Clearing item after every resolve keeps a path without the property from inheriting
            // the previous path's value.
            item = null;
        }
    }
}
