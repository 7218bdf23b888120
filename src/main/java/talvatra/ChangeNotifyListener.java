/*
 * Collects Subversion notifications while a command runs and, once it finishes, turns them into
 * revision ranges recorded in the MergeTrackingStore. onNotify queues update-completed and commit
 * notifications, and onEvent keeps the latest commit payload. onFinished resolves each queued path
 * to a repository URL and gathers those URLs as affected locations. An update records the range
 * from 0 to the updated revision for its URL; a commit records its single revision for every
 * affected location. Callers read the URLs through getAffectedLocations after onFinished.
 */
package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.util.io.PathNames;
import org.apache.subversion.javahl.ClientNotifyInformation;
import org.apache.subversion.javahl.ClientNotifyInformation.Action;
import org.apache.subversion.javahl.CommitInfo;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.Nullable;

public final class ChangeNotifyListener extends FinishListenerAdapter {
  private final MergeTrackingStore store;
  /**
   * URLs touched by the most recently finished command; cleared and rebuilt at the start of each
   * onFinished.
   */
  private final Set affectedLocations;
  /**
   * ClientNotifyInformation objects queued by onNotify and consumed by onFinished.
   */
  private final List pending;
  /**
   * Holds the latest commit payload; a later commit event overwrites an earlier one before
   * onFinished runs.
   */
  private CommitEvent pendingCommit;

  public ChangeNotifyListener(MergeTrackingStore store) {
    this.store = store;
    this.affectedLocations = new HashSet();
    this.pending = new ArrayList();
    this.pendingCommit = null;
  }

  @Override
  public void onNotify(ClientNotifyInformation notify) {
    ClientNotifyInformation.Action action = notify.getAction();
    boolean commitEvent = action == ClientNotifyInformation.Action.commit_added
        || action == ClientNotifyInformation.Action.commit_deleted
        || action == ClientNotifyInformation.Action.commit_postfix_txdelta
        || action == ClientNotifyInformation.Action.commit_modified
        || action == ClientNotifyInformation.Action.commit_replaced;

    // Notifications with any other action are dropped here and never reach the store.
    if(action == ClientNotifyInformation.Action.update_completed || commitEvent) {
      pending.add(notify);
    }
  }

  @Override
  public void onEvent(ProgressEvent2 progress) {
    if(progress.isCommit()) {
      // The payload of a commit progress event is expected to be a CommitEvent.
      pendingCommit = (CommitEvent) progress.getPayload();
    }
  }

  @Override
  public void onFinished(StatusCollector2 collector, SvnSession session, LocalState localState) {
    // Runs on the thread that ran the command (OutputWindow.performCommand), whose session it reads URLs with.
    ApplicationContext.assertNotUiThread();

    affectedLocations.clear();
    // Shared across all notifications in this pass, so paths in the same working copy hit the
    // cache after the first lookup.
    HashMap urlCache = new HashMap();

    // The queue is copied and then cleared, so it starts empty for the next command.
    List pendingTmp = new ArrayList(this.pending);
    this.pending.clear();
    for(Object aPendingTmp : pendingTmp) {
      ClientNotifyInformation notify = (ClientNotifyInformation) aPendingTmp;
      resolveNotification(notify, urlCache, session);
    }

    // The commit is applied only after every notification has been resolved, so it sees the
    // complete set of affected locations.
    if(pendingCommit != null) {
      applyCommit(pendingCommit);
      pendingCommit = null;
    }
  }

  public Set getAffectedLocations() {
    // Returns a copy, so callers cannot change the listener's own set.
    return new HashSet(this.affectedLocations);
  }

  private void resolveNotification(ClientNotifyInformation notify, Map urlCache, SvnSession session) {
    // A notification carrying an error message discards the locations gathered so far in this
    // pass; later notifications in the same pass can add locations again.
    if(notify.getErrMsg() != null) {
      synchronized(this) {
        affectedLocations.clear();
      }
    }

    if(notify.getAction() == ClientNotifyInformation.Action.update_completed) {
      SvnUrl updatedUrl = locate(PathNames.toPath(notify.getPath()), urlCache, session);
      if(updatedUrl != null) {
        synchronized(this) {
          this.affectedLocations.add(updatedUrl);
        }
        // An update marks everything from revision 0 up to the updated revision as known for that
        // URL.
        recordRange(0L, notify.getRevision(), updatedUrl);
      }
    } else {
      // Commit notifications only contribute their location here; the revision is recorded
      // afterwards by applyCommit.
      SvnUrl updatedUrl = locate(PathNames.toPath(notify.getPath()), urlCache, session);
      if(updatedUrl != null) {
        synchronized(this) {
          this.affectedLocations.add(updatedUrl);
        }
      }
    }
  }

  private void applyCommit(CommitEvent commitEvent) {
    CommitInfo commitInfo = commitEvent.getCommitInfo();
    Set locations;
    synchronized(this) {
      // Takes the live set, not a copy.
      locations = affectedLocations;
    }
    if(locations != null) {
      for(Object affectedLocation : locations) {
        SvnUrl affectedUrl = (SvnUrl) affectedLocation;
        // Start and end are the same, so a commit of revision 120 is recorded as the range
        // 120..120 for each affected URL.
        this.recordRange(commitInfo.getRevision(), commitInfo.getRevision(), affectedUrl);
      }
    }
  }

  private void recordRange(long start, long end, SvnUrl location) {
    if(location == null) {
      return;
    }
    this.store.recordRange(location, start, end);
  }

  @Nullable
  private static SvnUrl locate(Path path, Map urlCache, SvnSession session) {
    if(urlCache.containsKey(path)) {
      return (SvnUrl) urlCache.get(path);
    }

    if(!UrlUtil.hasAdminDirectory(path)) {
      Path parent = path.getParent();
      // Reaching the file-system root without finding an administrative directory caches null, so
      // the same path is not searched again in this pass.
      if(parent == null) {
        urlCache.put(path, null);
        return null;
      }

      SvnUrl url = locate(parent, urlCache, session);
      urlCache.put(path, url);
      return url;
    }

    Path wcRoot = WorkingCopy.findWcRoot(path, session.createSession());
    if(wcRoot == null) {
      urlCache.put(path, null);
      return null;
    }

    SvnUrl url = null;
    // A failed URL resolution leaves the URL null, and that null is cached like any other miss.
    try {
      url = UrlUtil.resolveUrl(wcRoot, session);
    } catch(SubversionException ignore) {
      // ignore
    }

    urlCache.put(path, url);
    Path iterator = path;
    while(!iterator.equals(path)) {
      urlCache.put(iterator, url);
      iterator = iterator.getParent();
    }

    return url;
  }
}
