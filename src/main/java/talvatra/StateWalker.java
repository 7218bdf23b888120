/*
 * Turns a parent-first stream of cached states into updater calls. Each node is handed to the
 * StateUpdater, with the set of its direct children seen, once the walk has moved past its
 * subtree. A stack holds the chain of open nodes, and childSets collects the children of each open
 * node; after the updater runs, those children are released to the session. flush must be called
 * after the walk so that nodes still open are processed.
 */
package talvatra;

import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Walks states and calls updater.
 */
final class StateWalker
        implements StateVisitor {

    private final StateStack stack;
    private final StateUpdater updater;
    private final StateCacheSession session;
    private final NodeTree childSets;

    public StateWalker(StateUpdater updater, StateCacheSession session) {
        this.updater = updater;
        this.session = session;
        stack = new StateStack();
        childSets = NodeTree.create();
    }

    // Walk states in parent-first order, e.g. /dir before /dir/dir/.dir_state, /dir/file1 ...

    @Override
    public void visit(WorkingCopyNode state) {
        // Example with /d/, /d/a/, /d/b/: /d/ starts the stack; /d/a/ joins the set of /d/ and is
        // pushed; /d/b/ first pops /d/a/ to the updater, then joins /d/.
        final RepoPath statePath = state.getPath2();
        flushUntil(statePath);
        final WorkingCopyNode parentSet = findPending(statePath);
        // A state whose direct parent is not on top of the stack is dropped, unless the stack is
        // empty, in which case it starts a new root.
        if (parentSet == null) {
            if (!stack.isEmpty()) {
                return; // Ignore irrelevant child
            }
            // Else start collecting new set
        } else {
            // Add to existing set
            childSets.add(parentSet, state);
        }
        stack.push(state);
    }

    public void flush() {
        flushUntil(null);
    }

    private void flushUntil(@Nullable RepoPath statePath) {
        // Pops every open node that is not a strict ancestor of the new path; a null path pops
        // them all.
        while (!stack.isEmpty() && (statePath == null || !((WorkingCopyNode) stack.peek()).getPath2().isAncestorOf(statePath, false))) {
            final WorkingCopyNode parent = (WorkingCopyNode) stack.pop();
            final Set children = childSets.get(parent);
            updater.update(parent, children);
            childSets.remove(parent);
            for (WorkingCopyNode child : (Set<WorkingCopyNode>) children) {
                session.release(child);
            }
        }
    }

    @Nullable
    private WorkingCopyNode findPending(RepoPath childPath) {
        if (stack.isEmpty()) {
            return null;
        } else {
            final WorkingCopyNode potentialParent = (WorkingCopyNode) stack.peek();
            return Objects.equals(childPath.getParent().getLowerNode(), potentialParent.getPath2().getLowerNode()) ? potentialParent : null;
        }
    }
}
