package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Supplies the offline mode and the authentication prompts for one connection.
 */
public interface CredentialsProvider {

    OfflineMode getOfflineMode();
    AuthnPrompts createPrompts(AuthnSettings connectionInfo, @Nullable ActionContext2 context);
}
