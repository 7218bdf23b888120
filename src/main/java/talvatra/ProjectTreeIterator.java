package talvatra;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;

/**
 * Walks a project tree depth-first, in the order of its children, and yields what the subclass
 * emits for the nodes it reaches; the walk advances only as far as the next element needs.
 */
abstract class ProjectTreeIterator implements Iterator {
    private final Deque<ProjectNode2> pending = new ArrayDeque<>();
    private final Deque<Object> emitted = new ArrayDeque<>();

    protected ProjectTreeIterator(@NotNull ProjectNode2 root) {
        pending.push(root);
    }

    /**
     * Called for each sorted-projects node reached.
     */
    protected void onLeaf(@NotNull SortedProjects leaf) {
    }

    /**
     * Called for each working-copy node reached.
     */
    protected void onWorkingCopy(@NotNull Project3 workingCopy) {
    }

    /**
     * Adds an element for the iteration to yield.
     */
    protected final void emit(@NotNull Object element) {
        emitted.add(element);
    }

    @Override
    public boolean hasNext() {
        while (emitted.isEmpty() && !pending.isEmpty()) {
            visit(pending.pop());
        }
        return !emitted.isEmpty();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return emitted.poll();
    }

    private void visit(@NotNull ProjectNode2 node) {
        final Project3 project = node.getProject();
        if (project != null) {
            onWorkingCopy(project);
        }
        final SortedProjects leaf = node.getSortedProjects();
        if (leaf != null) {
            onLeaf(leaf);
        }
        if (node instanceof ProjectBuilder) {
            final List children = ((ProjectBuilder) node).getChildren();
            for (int i = children.size() - 1; i >= 0; i--) {
                pending.push((ProjectNode2) children.get(i));
            }
        }
    }
}
