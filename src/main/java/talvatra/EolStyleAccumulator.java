/*
 * Folds the svn:eol-style values of several paths into one common style. accept loads one path's
 * value, and resolve merges it into the running state.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

final class EolStyleAccumulator {
    private EolStyle state;
    private EolStyle item;

    public EolStyleAccumulator() {
    }

    public void accept(@Nullable SvnProperty value) {
        if (value == null) {
            item = null;
            return;
        }

        // A null property clears item, so resolve treats the path as AS_IS.
        item = EolStyle.fromValue(value.getValueString());
    }

    public EolStyle getStyle() {
        return state;
    }

    /**
     * Returns true while every path seen agrees. The first call adopts the item, and a mismatch
     * clears state and returns false. Example: LF, LF, then CR gives true, true, false, and
     * getStyle() then returns null.
     */
    public boolean resolve() {
        if (item == null) {
            item = EolStyle.AS_IS;
        }
        final EolStyle itemToCheck = item;

        if (Objects.equals(state, itemToCheck)) {
            return true;
        } else if (state != null) {
            state = null;
            return false;
        } else {
            state = itemToCheck;
            return true;
        }
    }
}
