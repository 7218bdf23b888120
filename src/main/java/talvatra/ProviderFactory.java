package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Creates the passphrase providers that connections opened for a window ask.
 */
public interface ProviderFactory {
	SettingAction createProvider(@Nullable ActionContext2 actionContext);
	
}
