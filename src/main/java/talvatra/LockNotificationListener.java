/*
 * Wraps another notify listener during locking. Every call is forwarded to the delegate, and
 * failed-lock notifications for files are recorded by repository path together with their error
 * message.
 */
package talvatra;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.apache.subversion.javahl.ClientNotifyInformation;
import org.apache.subversion.javahl.SubversionException;

import com.miratra.util.io.PathNames;

public final class LockNotificationListener implements talvatra.NotifyListener {
   private final SourceUrl repository;
   private final talvatra.NotifyListener delegate;
   private final Map failedLocks;

   public LockNotificationListener(SourceUrl repository, talvatra.NotifyListener delegate) {
      this.repository = repository;
      this.delegate = delegate;
      this.failedLocks = new HashMap<>();
   }

   @Override
   public void onNotify(ClientNotifyInformation info) throws SubversionException {
      this.delegate.onNotify(info);
      // The delegate is notified before the path is resolved, so it still gets the notification
      // when locate fails.
      Path path = PathNames.toPath(info.getPath());

      ReposLocation location;
      try {
         location = this.repository.locate(path, MessageUtil.toNodeKind(info.getKind()));
      } catch (CacheException e) {
         throw new SvnWrapperException(e);
      }

      if (info.getAction() == ClientNotifyInformation.Action.failed_lock && location.isFile()) {
         String message = info.getErrMsg();
         // A blank error message is stored as "locking failed"; a second failure for the same path
         // replaces the first.
         this.failedLocks.put(location.getRepoPath(), StringUtil.isBlank(message) ? "locking failed" : message);
      }
   }

   @Override
   public void onCompleted() {
      this.delegate.onCompleted();
   }

   @Override
   public void onEvent(ProgressEvent2 ev) {
      this.delegate.onEvent(ev);
   }

   public Map getFailedLocks() {
      // Returns the live map, not a copy.
      return this.failedLocks;
   }
}
