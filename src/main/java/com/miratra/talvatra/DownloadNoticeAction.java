/*
 * Notification whose action menu gets a single fixed line of download instructions. Everything
 * else it passes through unchanged to Notification.
 */
package com.miratra.talvatra;

import org.jetbrains.annotations.NotNull;

import talvatra.Callback;
import talvatra.Menu2;
import talvatra.Notification;
import talvatra.NotificationList;
import talvatra.NotificationType;

class DownloadNoticeAction extends Notification {
  final BuildUpdateNotification owner;
  DownloadNoticeAction(BuildUpdateNotification notification, String id, String location, String text, NotificationType type, NotificationList list, boolean closable, Callback callback) {
    super(id, location, text, type, list, closable, callback);
        owner = notification;
  }

  @Override
  public void addActions(@NotNull Menu2 resolvedMenu) {
    // A null menu throws IllegalArgumentException before anything is appended.
    if(resolvedMenu == null) {
      throwNotNull(0);
    }

    resolvedMenu.append("Visit https://www.product.example to download the new version.");
  }

  private static void throwNotNull(int source) {
    String error = String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"});
    throw new IllegalArgumentException(error);
  }
}
