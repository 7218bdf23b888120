/*
 * Looks up which revisions of a chosen merge source are still eligible for merging into a working
 * copy, and uses that set to decorate and filter a revision browser. When a source location is
 * selected, the eligible revisions are collected through a short-lived session, then stored on the
 * UI thread before the view is closed. The icon and selectability queries read that stored list.
 * Two check box actions switch between showing all revisions and only the eligible ones. The
 * working copy and the revision view have to be set before a location is selected, because the
 * lookup and the later UI step dereference them.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.subversion.javahl.ISVNRemote;
import org.apache.subversion.javahl.callback.LogMessageCallback;
import org.apache.subversion.javahl.types.Mergeinfo;
import org.apache.subversion.javahl.types.Revision;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

final class MergeInfoFilter implements RevisionSelectionListener2 {

  private static Image mergeIcon;

  static {
    ApplicationContext.ensureInitialized();
  }

  /**
   * Returns the revisions of the source location which are still eligible for merging into the target.
   */
  static List collectEligibleRevisions(@NotNull PegRevision fromLocation,@NotNull RepoPath2 target, @NotNull SvnSession session) {
    // If merging from a repository without merge history we're done
    RepositoryAccess repository = session.openRepository(fromLocation.getUrl());
    // Without mergeinfo support in the source repository nothing can be reported, so an empty
    // immutable list is returned instead of querying.
    if (!repository.hasCapability(ISVNRemote.Capability.mergeinfo)) {
      return Collections.emptyList();
    }

    // Prepare revisions
    final List revisions = new ArrayList();
    // Each log entry delivered for the eligible-revisions query appends its revision number, so
    // the list ends up holding boxed longs in callback order.
    final LogMessageCallback cl = (changedPaths, revision, revprops, hasChildren) -> revisions.add(revision);

    // A source location without an explicit revision is resolved at HEAD.
    Revision pegRevision = fromLocation.getRevision() != null
      ? Revision.getInstance(fromLocation.getRevision())
      : Revision.HEAD;

    // Get merge info
    Session client = session.createSession();
    // Asks for the revisions of the source URL at the peg revision that are eligible for the
    // target, reading the target at its working revision and including the whole tree depth.
    client.getMergeinfoLog(
      Mergeinfo.LogKind.eligible, target,
      Revision.WORKING, fromLocation.getUrl(), pegRevision,
      true,
      Depth3.INFINITY,
      null,
      cl
    );

    return revisions;
  }


  private final SvnEnvironmentFactory svnClient;
  private RepoPath2 workingCopy;
  private RevisionBrowser2 revisionView;
  private final AbstractProgressTask showAllCheckBox;
  private final AbstractProgressTask mergeableOnlyCheckBox;
  private boolean showOnlyMergeable;
  private List mergeableRevisions = new ArrayList();


  /**
   * Both check boxes start enabled, and only the show-all box starts selected, which matches
   * showOnlyMergeable starting as false.
   */
  public MergeInfoFilter(SvnEnvironmentFactory svnClient, Edition edition) {
    this.svnClient = svnClient;

    this.showAllCheckBox = ProPreferences.withProSettings(new ShowAllRevisionsListener(this), edition);
    this.showAllCheckBox.setName("Show all revisions");
    this.showAllCheckBox.setDescription("");
    this.showAllCheckBox.setSelectable(true);
    this.showAllCheckBox.setEnabled(true);
    this.showAllCheckBox.setSelected(true);

    this.mergeableOnlyCheckBox = ProPreferences.withProSettings(new MergeableOnlyListener(this), edition);
    this.mergeableOnlyCheckBox.setName("Show only mergeable revisions");
    this.mergeableOnlyCheckBox.setDescription("");
    this.mergeableOnlyCheckBox.setSelectable(true);
    this.mergeableOnlyCheckBox.setEnabled(true);
  }

  @Override
  public void onLocationSelected(PegRevision fromLocation) {
    final List revisions = new ArrayList();

    SvnContext session = svnClient.createSvnEnvironment();
    SvnSession envi = session.openSession();
    // The session is disposed in the finally block even if the eligibility query throws.
    try {
      revisions.addAll(collectEligibleRevisions(fromLocation, workingCopy, envi));
    } finally {
      envi.dispose();
    }

    // Use the collected revisions
    ApplicationContext.runLater(() -> {
      // The field is replaced inside the deferred task, so the UI-thread queries below only ever
      // read a fully collected list, and the view is closed after the new list is in place.
      mergeableRevisions = revisions;
      revisionView.close();
    }, revisionView);
  }

  @Override
  public Image getRevisionIcon(long revision) {
    ApplicationContext.assertUiThread();
    ApplicationContext.ensureInitialized();
    Image revisionIcon = null;

    // A revision gets the merge icon only if it is in the eligible list; otherwise the result
    // stays null.
    if (null != mergeableRevisions) {
      if (mergeableRevisions.contains(revision)) {
        revisionIcon = getMergeIcon();
      }
    }

    return revisionIcon;
  }

  @Override
  public boolean isRevisionSelectable(long revision) {
    ApplicationContext.assertUiThread();
    // Every revision is selectable unless filtering is on; with showOnlyMergeable set, only listed
    // revisions pass, e.g. with eligible revisions [12, 15] revision 13 is rejected.
    return null == mergeableRevisions || !showOnlyMergeable || mergeableRevisions.contains(revision);
  }

  public void setWorkingCopy(RepoPath2 workingCopy) {
    this.workingCopy = workingCopy;
  }

  public void setRevisionView(RevisionBrowser2 revisionView) {
    // The view may be attached only once and must not be null, because both view actions are added
    // to it here and would otherwise be registered a second time.
    Preconditions.check(revisionView != null && this.revisionView == null);
    this.revisionView = revisionView;

    revisionView.addViewAction(showAllCheckBox);
    revisionView.addViewAction(mergeableOnlyCheckBox);
  }

  private Image getMergeIcon() {
    Image result = mergeIcon;
    if (null == result) {
      // The icon is cached in a static field shared by all filters, and the second read under the
      // class lock reuses an icon stored by another thread that held the lock first.
      synchronized (MergeInfoFilter.class) {
        result = mergeIcon;
        if (null == result) {
          // Create the cached merge icon on demand
          mergeIcon = ItemDetailsProvider.getDefaultIcon();
          result = mergeIcon;
        }
      }
    }
    return result;
  }

  void setShowOnlyMergeable(boolean showOnlyMergeable) {
    this.showOnlyMergeable = showOnlyMergeable;

    // Keeps the two check boxes mutually exclusive, then closes the view.
    showAllCheckBox.setSelected(!showOnlyMergeable);
    mergeableOnlyCheckBox.setSelected(showOnlyMergeable);
    revisionView.close();
  }
}
