package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a license file grants: to whom, which edition for how many users, and until when the
 * license, its updates and its support last. The no-argument instance stands for no license.
 */
public final class LicenseData implements BuildCheckClient {
    private static final String PROFESSIONAL = "Professional";

    @Nullable
    private final String key;
    @Nullable
    private final String name;
    @Nullable
    private final String address;
    @Nullable
    private final String email;
    @Nullable
    private final String edition;
    private final int userCount;
    private final int version;
    @Nullable
    private final String versionInfo;
    @Nullable
    private final Date updatesUntil;
    private final boolean lifetime;
    @Nullable
    private final Date supportUntil;
    @Nullable
    private final Date validUntil;
    @Nullable
    private final Date demoUntil;
    @Nullable
    private final Date subscriptionEnd;
    @Nullable
    private final Date expirationDate;

    /**
     * No license.
     */
    public LicenseData() {
        this(null, null, null, null, null, 0, 0, null, null, false, null, null, null, null, null);
    }

    /**
     * The data decoded from a license file.
     *
     * @param edition        the edition's name, such as "Professional"
     * @param version        the major version the license is for
     * @param versionInfo    the versions text, optionally with a build range in parentheses such as
     *                       "10 (10100-10199)"
     * @param updatesUntil   the last release date the license covers; null for a subscription
     * @param lifetime       whether updates are free for ever (updatesUntil then lies far ahead)
     * @param demoUntil      the end of a demo license
     * @param subscriptionEnd the end of a time-limited (subscription) license
     * @param expirationDate after this date the license no longer works
     */
    LicenseData(@Nullable String key, @Nullable String name, @Nullable String address, @Nullable String email,
                @Nullable String edition, int userCount, int version, @Nullable String versionInfo,
                @Nullable Date updatesUntil, boolean lifetime, @Nullable Date supportUntil, @Nullable Date validUntil,
                @Nullable Date demoUntil, @Nullable Date subscriptionEnd, @Nullable Date expirationDate) {
        this.key = key;
        this.name = name;
        this.address = address;
        this.email = email;
        this.edition = edition;
        this.userCount = userCount;
        this.version = version;
        this.versionInfo = versionInfo;
        this.updatesUntil = updatesUntil;
        this.lifetime = lifetime;
        this.supportUntil = supportUntil;
        this.validUntil = validUntil;
        this.demoUntil = demoUntil;
        this.subscriptionEnd = subscriptionEnd;
        this.expirationDate = expirationDate;
    }

    /**
     * Whether the data holds a license.
     */
    public boolean isValid() {
        return key != null;
    }

    /**
     * Whether nothing was read at all.
     */
    public boolean isEmpty() {
        return key == null && name == null;
    }

    @Nullable
    public String getKey() {
        return key;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getAddress() {
        return address;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    public int getUserCount() {
        return userCount;
    }

    public int getVersion() {
        return version;
    }

    @Nullable
    public String getVersionInfo() {
        return versionInfo;
    }

    /**
     * Whether the license is limited to a range of builds, given in parentheses in the versions
     * text.
     */
    public boolean hasBuildRange() {
        return versionInfo != null && versionInfo.indexOf('(') >= 0;
    }

    /**
     * The edition, "Professional" or the like; with withDemo, a demo says so.
     */
    @NotNull
    public String getEditionName(boolean withDemo) {
        final String editionName = edition != null ? edition : "";
        return withDemo && isDemo() ? editionName + " (Demo)" : editionName;
    }

    public boolean isProfessional() {
        return PROFESSIONAL.equals(edition);
    }

    public boolean isDemo() {
        return demoUntil != null;
    }

    /**
     * A demo license issued to a named person.
     */
    public boolean isPersonalizedDemo() {
        return isDemo() && name != null;
    }

    /**
     * Whether the features beyond the basic edition are on: with a professional or a demo license.
     */
    public boolean hasAdvancedFeatures() {
        return isValid() && (isProfessional() || isDemo());
    }

    /**
     * A subscription, which ends at its subscription end.
     */
    public boolean isTimeLimited() {
        return subscriptionEnd != null;
    }

    public boolean isLifetime() {
        return lifetime;
    }

    /**
     * Whether the license entitles to new releases at all, by an updates period or a subscription.
     */
    public boolean isUpgradeSupported() {
        return updatesUntil != null || subscriptionEnd != null;
    }

    /**
     * Whether the license covers the major version released at the date: a version up to the
     * licensed one, or a release within the updates period or subscription.
     */
    public boolean covers(@NotNull String majorVersion, @NotNull Date releaseDate) {
        final String digits = majorVersion.replaceFirst("^(\\d+).*$", "$1");
        if (!digits.isEmpty() && Character.isDigit(digits.charAt(0)) && digits.length() < 9 && Integer.parseInt(digits) <= version) {
            return true;
        }
        final Date coveredUntil = updatesUntil != null ? updatesUntil : subscriptionEnd;
        return coveredUntil != null && !releaseDate.after(coveredUntil);
    }

    @Nullable
    public Date getUpdatesUntil() {
        return updatesUntil;
    }

    @Nullable
    public Date getSupportUntil() {
        return supportUntil;
    }

    @Nullable
    public Date getValidUntil() {
        return validUntil;
    }

    @Nullable
    public Date getDemoUntil() {
        return demoUntil;
    }

    @Nullable
    public Date getSubscriptionEnd() {
        return subscriptionEnd;
    }

    @Nullable
    public Date getExpirationDate() {
        return expirationDate;
    }

    /**
     * Offers the build an update check found to the user; the listeners pass on only a newer build,
     * identical and older ones stay back.
     */
    @Override
    public void report(@NotNull BuildStatus status, @NotNull String version, @NotNull String message) {
        Dialogs.showMessage("qUpdateCheckNewVersion", "Update Check", "Version " + version + " of " + Product.getName() + " is available.", message.isEmpty() ? null : message, true, null);
    }
}
