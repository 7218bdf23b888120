package talvatra;

/**
 * The authentication state of one connection: whether the user has cancelled a credential
 * prompt, so that later prompts of the same connection are skipped.
 */
public final class AuthnSettings {
    private volatile boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(final boolean cancelled) {
        this.cancelled = cancelled;
    }
}
