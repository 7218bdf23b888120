/*
 * Turns Subversion client notifications into refresh marks on an ActionProgress. Each
 * notification's path is resolved through the SourceUrl. Paths that cannot be resolved are
 * dropped, and so are update start, completion and external notifications. For the rest, the
 * parent location is marked with markRemoved, and a directory is then marked with markAdded or
 * markRemoved according to the action.
 */
package talvatra;

import com.miratra.util.io.PathNames;
import org.apache.subversion.javahl.ClientNotifyInformation;

final class NotifyHandler extends NoOpNotifyListener {
  private final ActionProgress handler;
  private final SourceUrl infoSource;
  private final SvnContext options;

 public NotifyHandler(ActionProgress handler, SourceUrl infoSource, SvnContext options) {
    this.handler = handler;
    this.infoSource = infoSource;
    this.options = options;
  }

 @Override
  public void onNotify(ClientNotifyInformation info) {
    ReposLocation location = infoSource.tryLocate(PathNames.toPath(info.getPath()), MessageUtil.toNodeKind(info.getKind()));
    if (location == null) {
      return;
    }

   ClientNotifyInformation.Action action = info.getAction();

   if (action == ClientNotifyInformation.Action.update_external ||
        action == ClientNotifyInformation.Action.update_completed ||
        action == ClientNotifyInformation.Action.update_started
        ) {
      return;
    }

   // The parent is marked for every remaining notification, whether file or directory. Files get
   // no mark of their own.
   final ReposLocation parentLocation = location.getParent(false);
    if (parentLocation != null) {
      handler.markRemoved(parentLocation.getRepoPath());
    }
    if (location.isDirectory()) {
      // Actions that add, copy or delete a directory, and revert below, use markAdded.
      // StatusCollector2 records markAdded at INFINITY depth, so the whole subtree is refreshed.
      if (action == ClientNotifyInformation.Action.copy ||
          action == ClientNotifyInformation.Action.commit_added ||
          action == ClientNotifyInformation.Action.commit_copied ||
          action == ClientNotifyInformation.Action.commit_copied_replaced ||
          action == ClientNotifyInformation.Action.commit_deleted ||
          action == ClientNotifyInformation.Action.delete
          ) {
        handler.markAdded(location.getRepoPath());
      } else if (action == ClientNotifyInformation.Action.revert) {
        handler.markAdded(location.getRepoPath());
      } else if (action == ClientNotifyInformation.Action.property_added ||
          action == ClientNotifyInformation.Action.property_deleted ||
          action == ClientNotifyInformation.Action.property_modified) {
        // In Subversion, svn:externals and svn:ignore affect a directory's children, so these two
        // get markAdded. Any other property change marks just the directory.
        final String propertyName = info.getPropName();
        if ("svn:externals".equals(propertyName) || "svn:ignore".equals(propertyName)) {
          handler.markAdded(location.getRepoPath());
        } else {
          handler.markRemoved(location.getRepoPath());
        }
      } else {
        handler.markRemoved(location.getRepoPath());
      }
    }
  }
}
