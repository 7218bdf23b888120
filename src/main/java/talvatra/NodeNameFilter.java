/*
 * Filters projects by name. A filter string becomes a predicate from the shared default pattern
 * factory, and each candidate object is cast to Project2 so that its name is the text offered for
 * matching.
 */
package talvatra;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

class NodeNameFilter extends PatternMatcher {
    final ObsoleteProjectsDialog owner;

    NodeNameFilter(ObsoleteProjectsDialog obsoleteProjectsDialog, boolean z) {
        super(z);
        this.owner = obsoleteProjectsDialog;
    }

    @Override
    @NotNull
    public Predicate toPredicate(@NotNull String str) {
        // Enforces the @NotNull contract at run time by throwing IllegalArgumentException instead
        // of passing null on.
        if (str == null) {
            throwNullArgument(0);
        }

        Predicate predicate = Patterns.defaultInstance.createPattern(str);
        // A null pattern from the factory is reported as an IllegalStateException rather than
        // returned to the caller.
        if (predicate == null) {
            throwNullError(1);
        }
        return predicate;
    }

    public String getText(@NotNull Project2 project) {
        if (project == null) {
            throwNullArgument(2);
        }

        return project.getName();
    }

    @Override
    public String getText(@NotNull Object object) {
        // The cast throws ClassCastException for anything that is not a Project2.
        return getText((Project2) object);
    }

    private static void throwNullArgument(int n) {
        Object[] arrayOfObject = new Object[1];
        // Every case falls through to the same assignment, so the message names argument 0
        // whatever n is.
        switch (n) {
            case 0:
            case 1:
            case 2:
            default:
                arrayOfObject[0] = "0";
        }
        String str = String.format("Argument %s for @NotNull parameter must not be null", arrayOfObject);
        throw new IllegalArgumentException(str);
    }

    private static void throwNullError(int n) {
        String str = String.format("@NotNull method must not return null");
        throw new IllegalStateException(str);
    }
}
