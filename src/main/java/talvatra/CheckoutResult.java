/*
 * Read-only lookups over the maps CheckoutRunner builds, keyed by item URL and revision.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;

public final class CheckoutResult {
	private final Map<PathRevision, Path> pathsByKey;
	private final Map<PathRevision, Set<SvnProperty>> propertiesByKey;
	private final Map<PathRevision, SubversionException> errorsByKey;

	public CheckoutResult(Map<PathRevision, Path> pathsByKey, Map<PathRevision, Set<SvnProperty>> propertiesByKey, Map<PathRevision, SubversionException> errorsByKey) {
		this.pathsByKey = pathsByKey;
		this.propertiesByKey = propertiesByKey;
		this.errorsByKey = errorsByKey;
	}

	public Path getPath(PathRevision key) {
		return pathsByKey.get(key);
	}

	/**
	 * Never returns null: a missing key gives an empty set, otherwise an unmodifiable view of the
	 * stored set.
	 */
	public Set<SvnProperty> getProperties(PathRevision key) {
		Set<SvnProperty> properties = propertiesByKey.get(key);
		return properties != null ? Collections.unmodifiableSet(properties) : Collections.emptySet();
	}

	/**
	 * Null when the item had no recorded error or was never checked out.
	 */
	public SubversionException getError(PathRevision key) {
		return errorsByKey.get(key);
	}
}
