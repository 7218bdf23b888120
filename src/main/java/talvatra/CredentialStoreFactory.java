/*
 * Declares a resettable factory whose create may return no store for a context.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public interface CredentialStoreFactory {
    void reset();
    @Nullable CredentialStore create(@Nullable ActionContext2 context);
}
