/*
 * Keeps project layout values in the config's store under keys prefixed with "projectLayout."; a
 * key that is absent reads as null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ProjectLayoutSettings implements PanelModel {
	
	final UiStateConfig config;
	
	ProjectLayoutSettings(UiStateConfig uiStateConfig) {
		config = uiStateConfig;
	}
	
	@Override
	@Nullable
	public String getLayoutValue(@NotNull String key) {
		return config.store.getString("projectLayout." + key, null);
	}
	
	@Override
	public void setLayoutValue(@NotNull String key, String value) {
		config.store.setString("projectLayout." + key, value);
	}
	
	@Override
	public void setDefaultLayout(@NotNull String layout) {
		// Only the exact string "main" stores true; any other layout stores false.
		config.store.setBoolean("projectLayout.mainIsDefault", layout.equals("main"));
	}
	
}
