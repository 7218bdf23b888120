/*
 * Tracks when overlay icons, shell-integration queries and shell-integration commands were last
 * used. Each value is a TimestampSetting stored in the given settings store under its own key.
 * Each mark method stores the current wall-clock time, and each getter returns the stored value.
 */
package talvatra;

public final class UsageTimestamps {
	private final BooleanSetting macUpdatePluginLink;

	private final TimestampSetting overlayIconUsage;
	private final TimestampSetting shellIntegrationQueryUsage;
	private final TimestampSetting shellIntegrationCommandUsage;

	public UsageTimestamps(final SettingsStore settings) {
		// Boolean setting stored under "macUpdatePluginLink", with a default of true.
		macUpdatePluginLink = new BooleanSetting("macUpdatePluginLink", true, settings);

		overlayIconUsage = new TimestampSetting("lastOverlayIconUsage", settings);
		shellIntegrationQueryUsage = new TimestampSetting("lastShellIntegrationQueryUsage", settings);
		shellIntegrationCommandUsage = new TimestampSetting("lastShellIntegrationCommandUsage", settings);
	}

	public long getLastOverlayIconUsage() {
		return overlayIconUsage.get();
	}

	public void markOverlayIconUsage() {
		// Wall-clock milliseconds since the epoch, so changing the system clock shifts the stored
		// values.
		overlayIconUsage.set(System.currentTimeMillis());
	}

	public long getLastShellIntegrationQueryUsage() {
		return shellIntegrationQueryUsage.get();
	}

	public void markShellIntegrationQueryUsage() {
		shellIntegrationQueryUsage.set(System.currentTimeMillis());
	}

	public long getLastShellIntegrationCommandUsage() {
		return shellIntegrationCommandUsage.get();
	}

	public void markShellIntegrationCommandUsage() {
		shellIntegrationCommandUsage.set(System.currentTimeMillis());
	}
}
