package talvatra;

import java.util.ArrayDeque;
import java.util.Deque;

import org.jetbrains.annotations.NotNull;

/**
 * Stack of the working copy states whose children are still being collected, innermost on top.
 */
final class StateStack {

    private final Deque<WorkingCopyNode> states = new ArrayDeque<>();

    public boolean isEmpty() {
        return states.isEmpty();
    }

    public void push(@NotNull WorkingCopyNode state) {
        states.push(state);
    }

    @NotNull
    public WorkingCopyNode peek() {
        return states.element();
    }

    @NotNull
    public WorkingCopyNode pop() {
        return states.pop();
    }
}
