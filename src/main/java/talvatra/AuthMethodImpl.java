package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Authentication method with a fixed id and the label the dialog shows for it.
 */
final class AuthMethodImpl implements AuthMethod {

    @NotNull
    private final String label;
    @NotNull
    private final String id;

    AuthMethodImpl(@NotNull String label, @NotNull String id) {
        this.label = label;
        this.id = id;
    }

    @NotNull
    @Override
    public String getId() {
        return id;
    }

    /**
     * Returns the label, which lists show for the method.
     */
    @Override
    public String toString() {
        return label;
    }
}
