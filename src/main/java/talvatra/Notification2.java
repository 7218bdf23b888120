package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.sc.application.Application;

/**
 * Base of the notification about new builds of the program: it knows the running build and the
 * license, and its subclass decides which builds may be installed and how.
 */
public abstract class Notification2 {

    @NotNull
    protected final NotificationManager notifications;
    @NotNull
    protected final Application application;
    @Nullable
    protected final String properties;
    @Nullable
    protected final String userConfig;
    @NotNull
    protected final Settings settings;
    @NotNull
    protected final LicenseData license;
    @NotNull
    protected final BuildInfo buildInfo;

    protected Notification2(@NotNull NotificationManager notifications, @NotNull Application application, @Nullable String properties, @Nullable String userConfig, @NotNull Settings settings, @NotNull LicenseData license, @NotNull BuildInfo buildInfo) {
        this.notifications = notifications;
        this.application = application;
        this.properties = properties;
        this.userConfig = userConfig;
        this.settings = settings;
        this.license = license;
        this.buildInfo = buildInfo;
    }

    /**
     * Whether a new build may be downloaded and installed by the program itself.
     */
    public abstract boolean isAutoUpdateSupported();

    /**
     * Whether the build with the given id and date may be installed.
     */
    public abstract boolean isBuildAllowed(@NotNull String buildId, @NotNull Date buildDate);

    /**
     * Tells the user that the given build has to be installed by hand.
     */
    public abstract void showManualUpdateRequired(@NotNull String groupId, @NotNull String projectId, int buildNumber);
}
