/*
 * Supplies the offline mode and the authentication prompts for each connection. Its default method
 * wraps a provider so that prompts use a fixed context and stop once a cancel flag is set.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public interface CredentialsProvider {

    OfflineMode getOfflineMode();
    AuthnPrompts createPrompts(AuthnSettings connectionInfo, @Nullable ActionContext2 context);

    /**
     * This provider with its prompts parented to the given window; once the flag is cancelled,
     * new connections ask nobody.
     */
    default CredentialsProvider createAuthProvider(@Nullable final CancelFlag cancelFlag, @Nullable final ActionContext2 context) {
        final CredentialsProvider outer = this;
        return new CredentialsProvider() {
            @Override
            public OfflineMode getOfflineMode() {
                return outer.getOfflineMode();
            }

            @Override
            public AuthnPrompts createPrompts(final AuthnSettings connectionInfo, @Nullable final ActionContext2 ignored) {
                // A cancelled flag yields the default prompts instead of delegating, and a null
                // flag never cancels.
                if (cancelFlag != null && cancelFlag.isCancelled()) {
                    return AuthnPrompts.DEFAULT;
                }
                return outer.createPrompts(connectionInfo, context);
            }
        };
    }
}
