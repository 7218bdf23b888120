/*
 * Stores boolean confirmation choices in the config's revisionGraphLayout store under keys
 * prefixed with "confirmation.", so key "x" is read and written as "confirmation.x".
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ConfirmationSettings implements BooleanStore {
	
	final UiStateConfig config;
	
	ConfirmationSettings(UiStateConfig uiStateConfig) {
		config = uiStateConfig;
	}
	
	@Override
	public boolean getBoolean(@NotNull String key, boolean defaultValue) {
		return config.revisionGraphLayout.getBoolean("confirmation." + key, defaultValue);
	}
	
	@Override
	public void setBoolean(@NotNull String key, boolean value) {
		config.revisionGraphLayout.setBoolean("confirmation." + key, value);
	}
	
}
