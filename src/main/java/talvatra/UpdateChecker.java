/*
 * Decides whether and when to check for a newer program build, and starts those checks on an
 * executor. Static flags, read once from preferences, decide whether checks are enabled at all and
 * whether the automatic check runs. A marker file in the data directory forces one automatic
 * check. Interactive, automatic and latest-build checks each hand a task with a callback to an
 * executor. Helpers build messages, vet offered builds and major upgrades, and add referrer
 * parameters to URLs.
 */
package talvatra;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

import com.miratra.util.io.PathNames;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UpdateChecker {
    private static final Logger2 log = LoggerFactory.getLogger("q.application.update");
    public static final boolean updateCheckEnabled;
    private static final boolean automaticCheckEnabled;
    private static final boolean forceUpdateCheck = Preferences.getBoolean("updateCheck.force", false);
    private static final boolean alwaysUpgradeToLatestBuild = Preferences.getBoolean("updateCheck.alwaysUpgradeToLatestBuild", false);
    private static Path dataDir;
    final UpdateFetcher fetcher;
    final LicenseData license;
    final Settings context;
    final Date releaseDate;
    final URL latestBuildUrl;

    static {
        // The disable flag falls back from the camel-case key to the hyphenated one. For example,
        // setting only disable-check-for-new-version=true turns checks off unless
        // updateCheck.enabled is set explicitly.
        boolean checkDisabled = Preferences.getBoolean("disableCheckForNewVersion", Preferences.getBoolean("disable-check-for-new-version", false));
        boolean checkForNewVersion = Preferences.getBoolean("checkForNewVersion", true);
        boolean legacyUpdateCheck = Preferences.getBoolean("updateCheck", Preferences.getBoolean("update-check", true));
        updateCheckEnabled = Preferences.getBoolean("updateCheck.enabled", !checkDisabled && checkForNewVersion);
        // Automatic checks need checks to be enabled. Their default comes from the older
        // updateCheck and update-check keys, which default to true.
        automaticCheckEnabled = updateCheckEnabled && Preferences.getBoolean("updateCheck.automatic", legacyUpdateCheck);
    }

    @Nullable
    public static String resolveUrl(@Nullable String string) {
        // The newer key wins over the older one, which wins over the argument; with neither key
        // set, the argument is returned.
        return Preferences.getString("updateCheck.url", Preferences.getString("updateCheckUrl", string));
    }

    public static void setDataDir(@NotNull Path path) {
        dataDir = path;
    }

    /**
     * The marker makes the next automatic check run whatever its disabled status or timing. If the
     * file already exists, createFile throws, and that is only logged.
     */
    public static void createForceFile() {
        try {
            Files.createFile(UpdateChecker.getForceUpdateFile());
        }
        catch (IOException iOException) {
            log.error(iOException.getMessage(), iOException);
        }
    }

    public UpdateChecker(@NotNull LicenseData license, @NotNull Settings context, @Nullable Date releaseDate, String defaultUrl) {
        this.context = context;
        this.releaseDate = releaseDate;
        this.license = license;
        // A malformed configured URL is logged and leaves latestBuildUrl null, which makes
        // fetchLatestBuild log an error and return, and makes checkForUpgrade skip adding the URL.
        URL url = null;
        String configuredUrl = Preferences.getString("updateCheck.latestBuildUrl", defaultUrl);
        try {
            url = new URL(configuredUrl);
        }
        catch (MalformedURLException malformedURLException) {
            log.error("Invalid URL " + configuredUrl, malformedURLException);
        }
        this.latestBuildUrl = url;
        this.fetcher = new UpdateFetcher(context.getRevisionInfo(), context.getUserAgent(), context.getExecutor(), context.getCache());
    }

    public void checkInteractively(@NotNull SettingAction settingAction, @NotNull ActionContext2 actionContext2) {
        ApplicationContext.assertUiThread();
        // When checks are disabled, the user is told so in a dialog and no task starts.
        if (!updateCheckEnabled) {
            Dialogs.showMessage("qUpdateCheckDisabled", "Update Check", "Update Check has been disabled in the system properties.", "Please contact your administrator.", false, actionContext2);
            return;
        }
        UpdateState updateState = this.context.getUpdateState();
        this.context.getExecutor().execute(UpdateTasks.create(true, TaskType.DEFAULT, settingAction, Collections.emptyMap(), new UpdateCallback(this, updateState, actionContext2, settingAction), this.context, actionContext2));
    }

    public void checkForNewVersion(@NotNull Executor executor, @NotNull SettingAction settingAction) {
        this.checkForNewVersionWith(executor, settingAction, Collections.emptyMap());
    }

    /**
     * Returns early when automatic checks are off. Without the marker file or the force
     * preference, it also returns when the status is CHECK_DISABLED and revision info exists, or
     * when the last check was too recent. The marker is deleted as soon as it is seen, so it
     * forces only one check.
     */
    public void checkForNewVersionWith(@NotNull Executor executor, @NotNull SettingAction settingAction, @NotNull Map map) {
        if (!automaticCheckEnabled) {
            return;
        }
        Path path = UpdateChecker.getForceUpdateFile();
        boolean forced = forceUpdateCheck;
        if (Files.isRegularFile(path)) {
            log.info("Update check forced by '" + path + "'");
            forced = true;
            PathNames.delete(path);
        }
        log.info("Checking for new version");
        RevisionInfo2 revisionInfo2 = this.context.getRevisionInfo();
        UpdateState updateState = this.context.getUpdateState();
        // Empty revision info bypasses the disabled status, so the check still goes ahead.
        boolean hasRevisionInfo = !revisionInfo2.isEmpty();
        if (updateState.getStatus() == UpdateStatus.CHECK_DISABLED && hasRevisionInfo && !forced) {
            log.info("  ... disabled.");
            return;
        }
        if (!forced && updateState.isTooEarly(revisionInfo2)) {
            log.info("  ... last check too early.");
            return;
        }
        log.info("  ... connecting.");
        executor.execute(UpdateTasks.create(false, TaskType.DEFAULT, settingAction, map, new UpdateCallback(this, executor, updateState, settingAction), this.context, null));
    }

    public void fetchLatestBuild(@NotNull SettingAction settingAction, ActionContext2 actionContext2) {
        ApplicationContext.assertUiThread();
        if (this.latestBuildUrl == null) {
            log.error("No latest build URL configured.");
            return;
        }
        UpdateState updateState = this.context.getUpdateState();
        this.context.getExecutor().execute(new UpdateCheckTask(this, updateState, settingAction, actionContext2));
    }

    public void checkForUpgrade(boolean upgradeRequested, @NotNull SettingAction settingAction) {
        // The preference forces an upgrade even when none was requested. Only then, and only with
        // a valid latest-build URL, is that URL added to the fetcher before the check runs on the
        // executor.
        boolean upgrade = upgradeRequested || alwaysUpgradeToLatestBuild;
        if (this.latestBuildUrl != null && upgrade) {
            this.fetcher.addInfo(new UpdateStatus(this.latestBuildUrl, 0));
        }
        UpdateState updateState = this.context.getUpdateState();
        this.context.getExecutor().execute(() -> this.fetcher.check(upgrade, updateState.getOptions(), settingAction, new BuildStatusListener(this, this.license), null));
    }

    @NotNull
    private String getUpdateSummary(@NotNull AvailableBuild buildInfo) {
        String string = buildInfo.getSummary();
        if (string != null) {
            return string;
        }
        // Used only when the build has no summary. For example, version 2.1 and build 4000 give
        // "Version 2.1, build #4000 is available."
        int build = buildInfo.getBuild();
        string = "Version " + buildInfo.getVersion() + ", build #" + build + " is available.";
        return string;
    }

    @Nullable
    final UpdateStatus getUpdateInfo(AvailableBuild buildInfo) {
        UpdateStatus updateInfo = buildInfo.getUpdateInfo();
        String string = buildInfo.getVersion();
        if (updateInfo == null) {
            log.warn("No update-info specified for '" + string + "'.");
            return null;
        }
        int build = buildInfo.getBuild();
        // Rejects builds that are not newer than the running revision number. For example, when
        // running 4000, an offered build of 4000 or lower gives null.
        if (this.context.getRevisionInfo().getRevisionNumber() >= build) {
            log.warn("Won't fetch older build '" + string + "'.");
            return null;
        }
        return updateInfo;
    }

    /**
     * Accepts a major upgrade only if it has update info, a version different from the revision
     * info's message, and a release date not before the running version's date. The license must
     * also allow upgrades and cover that version and date. Each refusal is logged.
     */
    private boolean canUpgradeMajor(MajorUpgradeInfo majorUpgradeInfo) {
        if (majorUpgradeInfo.getUpdateInfo() == null) {
            log.warn("No update-info specified for '" + majorUpgradeInfo.getVersion() + "'.");
            return false;
        }
        String string = majorUpgradeInfo.getVersion();
        RevisionInfo2 revisionInfo2 = this.context.getRevisionInfo();
        if (Objects.equals(string, revisionInfo2.getMessage())) {
            log.warn("Won't upgrade to identical major version.");
            return false;
        }
        Date date = majorUpgradeInfo.getReleaseDate();
        if (date.before(revisionInfo2.getDate())) {
            log.warn("Can't upgrade to a major version which was released earlier than this version.");
            return false;
        }
        if (!this.license.isUpgradeSupported()) {
            log.warn("Upgrade to major version '" + string + "' is in general not supported.");
            return false;
        }
        if (!this.license.covers(string, date)) {
            log.warn("Upgrade to major version '" + string + "' is not convered by license.");
            return false;
        }
        return true;
    }

    @Nullable
    private String buildReferrerUrl(@Nullable URL url) {
        if (url == null) {
            return null;
        }
        return this.appendReferrer(url);
    }

    /**
     * Inserts the referrer and edition parameters before any '#' fragment. For example, page#part
     * becomes page?referrer=program&edition=...#part. A URL that already contains '?' gets '&'
     * instead.
     */
    private String appendReferrer(URL url) {
        String string = url.toExternalForm();
        int hashIndex = string.indexOf(35);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(hashIndex < 0 ? string : string.substring(0, hashIndex));
        stringBuilder.append(string.contains("?") ? "&" : "?");
        stringBuilder.append("referrer=program&edition=");
        stringBuilder.append(EditionUtils.toQueryValue(this.context.getEdition(), true));
        if (hashIndex >= 0) {
            stringBuilder.append(string.substring(hashIndex));
        }
        return stringBuilder.toString();
    }

    @NotNull
    private static Path getForceUpdateFile() {
        // Fails with a NullPointerException if setDataDir has not been called, since dataDir is
        // still null then.
        return dataDir.resolve("FORCE_UPDATE_CHECK");
    }

    @NotNull
    private static String describeMajorUpgrade(@Nullable Date date, MajorUpgradeInfo majorUpgradeInfo, LicenseData license) {
        // Without a date, a plain prompt is returned. Otherwise, whether the license covers the
        // new version decides between the free-upgrade text and the reduced-price text.
        if (date == null) {
            return "Please upgrade to this new version.";
        }
        if (license.covers(majorUpgradeInfo.getVersion(), majorUpgradeInfo.getReleaseDate())) {
            return "You may upgrade to this new version for free.";
        }
        return "Note that this is a major new version, but your free upgrade period has already expired. You are welcome to evaluate the new version for free. If you like it, you may purchase an update license for a reduced price.";
    }

    @NotNull
    private static String getUpdateMessage(AvailableBuild buildInfo) {
        // Falls back to a generic text naming the product when the build gives no message.
        String string = buildInfo.getMessage();
        if (string != null) {
            return string;
        }
        string = "A new version of " + Product.getName() + " is available.";
        return string;
    }
}
