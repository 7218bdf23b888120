package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the failure that a chain of {@link VcsException} wrappers stands for.
 */
public final class ExceptionUnwrapper {
    private ExceptionUnwrapper() {
    }

    /**
     * The first cause in the chain that is not a VcsException; the last VcsException when there is
     * none.
     */
    @NotNull
    public static Throwable unwrap(@NotNull VcsException exception) {
        Throwable current = exception;
        while (current instanceof VcsException && current.getCause() != null && current.getCause() != current) {
            current = current.getCause();
        }
        return current;
    }
}
