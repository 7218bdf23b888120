/*
 * Bridges an optional cancellation flag to credential lookup: once the settings are cancelled,
 * resolveCredentials returns null instead of a store, and markCancelled sets that flag.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

class AuthnSettingsAdapter implements CredentialResolver {

    private final AuthnSettings authnSettings;

    public AuthnSettingsAdapter(@Nullable AuthnSettings authnSettings) {
        this.authnSettings = authnSettings;
    }

    @Override
    public CredentialStore resolveCredentials(ActionContext2 ctx) {
        if (authnSettings != null && authnSettings.isCancelled())
            return null; //use null as flag
        return CredentialStores.of(ctx);
    }

    @Override
    public void markCancelled () {
        if (authnSettings != null)
            authnSettings.setCancelled(true);
    }
}
