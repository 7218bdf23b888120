/*
 * Combines ContextBase and RefreshSettingsProvider with three accessors; only the tool registry is
 * declared @NotNull.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface OpenFileContext extends ContextBase, RefreshSettingsProvider
{
	MaxFilesToOpenPreference getSessionFactory();

	@NotNull
	ToolLookup getToolRegistry();

	EncodedIoFactory getEnvironmentFactory();
}
