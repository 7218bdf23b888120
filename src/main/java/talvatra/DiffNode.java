/*
 * Forms the base of the comparison tree nodes. Each node keeps its parent directory, which is null
 * for the root. Its display name comes from the FileKey that the subclass's getUrl returns.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public abstract class DiffNode implements NamedItem {
    private final DiffDirNode parentNode;

    protected abstract FileKey getUrl();

    protected DiffNode(DiffDirNode parentNode) {
        this.parentNode = parentNode;
    }

    @Override
    @NotNull
    public final String getName() {
        String name = getUrl().getName();
        if (name == null) {
            throwNullError(0);
        }

        return name;
    }

    public final DiffDirNode getParentNode() {
        return parentNode;
    }

    @Override
    public Object getModel() {
        // A node's model is its parent, so the root's model is null.
        return getParentNode();
    }

    private static void throwNullError(int i) {
        RuntimeException runtimeexception = new IllegalStateException(String.format("@NotNull method must not return null"));
        throw runtimeexception;
    }
}
