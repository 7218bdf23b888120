/*
 * A fixed set of license outcomes, each a combination of usable, warning and storable flags. The
 * constructor is private, so the constants below are the only instances, and LicenseStore compares
 * them by identity.
 */
package talvatra;

public final class LicenseStatus
{
	private final boolean usable;
	private final boolean warning;
	private final boolean storable;

	public static final LicenseStatus TRIAL_ENDED = new LicenseStatus (false, false, true);
	public static final LicenseStatus MISSING = new LicenseStatus (false, false, false);
	public static final LicenseStatus VALID = new LicenseStatus (true, false, true);
	public static final LicenseStatus UPGRADE_REQUIRED = new LicenseStatus (true, false, false);
	/**
	 * MISSING, SUBSCRIPTION_ENDED and EXPIRED carry the same flags, so only object identity tells
	 * them apart.
	 */
	public static final LicenseStatus SUBSCRIPTION_ENDED = new LicenseStatus (false, false, false);
	public static final LicenseStatus EXPIRED = new LicenseStatus (false, false, false);
	public static final LicenseStatus BLOCKED = new LicenseStatus (false, true, false);

	private LicenseStatus (boolean usable, boolean warning, boolean storable)
	{
		this.usable = usable;
		this.warning = warning;
		this.storable = storable;
	}

	/**
	 * @return whether the license is acceptable for customer use
	 */
	public boolean isUsable()
	{
		return usable;
	}

	/**
	 * Only TRIAL_ENDED and VALID are storable.
	 */
	public boolean isStorable()
	{
		return storable;
	}
}
