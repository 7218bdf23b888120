/*
 * Adapts the update notification so that automatic updates are off. A build is allowed only when
 * its date is not after the license's updates-until date, and a build needing a manual update is
 * announced with an info notice. The license data passed to the constructor is kept for the date
 * check. The notification manager is kept as the notice's callback.
 */
package com.miratra.talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.sc.application.Application;

import talvatra.BuildInfo;
import talvatra.LicenseData;
import talvatra.Notification;
import talvatra.NotificationManager;
import talvatra.NotificationType;
import talvatra.Notification2;
import talvatra.Settings;

public final class BuildUpdateNotification extends Notification2 {
  private final NotificationManager workspace;
  private final LicenseData releaseInfo;

  
  public BuildUpdateNotification(@NotNull NotificationManager workspace, @NotNull Application parent, @Nullable String properties, @Nullable String userConfig, @NotNull Settings misc, @NotNull LicenseData buildInfo) {
    if (workspace == null) {
      throwNotNull(0);
    }
    if (parent == null) {
      throwNotNull(1);
    }
    if (misc == null) {
      throwNotNull(2);
    }
    if (buildInfo == null) {
      throwNotNull(3);
    }
    // All four checks run before super(), so a missing required argument throws
    // IllegalArgumentException before the base class receives any of them.
    super(workspace, parent, properties, userConfig, misc, buildInfo, BuildInfo.getInstance());
        this.workspace = workspace;
                this.releaseInfo = buildInfo;
  }

  @Override
  public boolean isAutoUpdateSupported() {
    return false;
  }

  @Override
  public boolean isBuildAllowed(@NotNull String requesterID, @NotNull Date routeImplKey) {
    if (requesterID == null) {
      throwNotNull(4);
    }
    if (routeImplKey == null) {
      throwNotNull(5);
    }
    // A null updates-until date means there is no limit, so every date passes. For example, with a
    // limit of day D, a build dated exactly D passes because after returns false, while D plus one
    // millisecond is refused.
    Date updatesUntil = this.releaseInfo.getUpdatesUntil();
    return updatesUntil == null || !routeImplKey.after(updatesUntil);
  }

  @Override
  public void showManualUpdateRequired(@NotNull String groupID, @NotNull String projectID, int buildNumber) {
    if (groupID == null) {
      throwNotNull(6);
    }
    if (projectID == null) {
      throwNotNull(7);
    }
    // The notice id is built only from the fixed prefix and groupID. projectID is checked for null
    // but not otherwise used, and activate shows the notice immediately.
    Notification n = new DownloadNoticeAction(this, "update-required-" + groupID, "start", "Build " + buildNumber + " requires a manual update.", NotificationType.INFO, null, true, this.workspace);
    n.activate();
  }

  private static void throwNotNull(int i) {
    Object[] args = new Object[1];
    switch (i) {
      case 1:
      case 5:
      case 7:
        args[0] = "1";
        break;
      case 2:
        args[0] = "4";
        break;
      case 3:
        args[0] = "5";
        break;
      default:
        args[0] = "0";
        break;
    }

    String error = String.format("Argument %s for @NotNull parameter must not be null", args);
    throw new IllegalArgumentException(error);
  }
}
