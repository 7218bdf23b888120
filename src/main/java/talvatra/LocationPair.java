/*
 * Pairs a from-URL and a to-URL and persists them under the keys "fromLoc" and "toLoc" in a
 * SettingsStore. readFrom and store use the same two keys, so a stored pair can be read back.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LocationPair implements Persistable {
	private final SvnUrl fromLocation;
	private final SvnUrl toLocation;

	/**
	 * Returns null unless both keys resolve, so a half-stored pair is never restored.
	 */
	@Nullable
	public static LocationPair readFrom(final SettingsStore settings) {
		final SvnUrl fromLoc = SvnValueStore.getRevision(settings, "fromLoc");
		final SvnUrl toLoc = SvnValueStore.getRevision(settings, "toLoc");
		if (fromLoc == null || toLoc == null) {
			return null;
		}
		return new LocationPair(fromLoc, toLoc);
	}

	public LocationPair(final SvnUrl fromLocation, final SvnUrl toLocation) {
		this.fromLocation = fromLocation;
		this.toLocation = toLocation;
	}

	@Override
	public void store(@NotNull final SettingsStore settings) {
		SvnValueStore.putRevision(settings, "fromLoc", fromLocation);
		SvnValueStore.putRevision(settings, "toLoc", toLocation);
	}

	@Nullable
	public SvnUrl getFromLocation() {
		return fromLocation;
	}

	@Nullable
	public SvnUrl getToLocation() {
		return toLocation;
	}
}
