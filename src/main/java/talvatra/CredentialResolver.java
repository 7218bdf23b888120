package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Supplies the credential store for an authentication prompt and records when the user cancels
 * one.
 */
public interface CredentialResolver {
    /**
     * The store to load saved credentials from, or null when prompting was cancelled before.
     */
    @Nullable
    CredentialStore resolveCredentials(@Nullable ActionContext2 context);

    void markCancelled();
}
