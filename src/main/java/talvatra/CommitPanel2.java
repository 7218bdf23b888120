/*
 * Files section of the commit dialog that hands its controls and commit work to a CommitPanel
 * delegate. updateItems turns the settings entries into CommitRootsModel groups, one merged group
 * in strict mode or one group per entry otherwise, each filled with CommitItem3 rows by
 * collectEntries. runCommit lets the delegate commit first and then passes the options and the
 * completion callback to the committer. saveState and onCommitDone write the delegate's
 * file-to-item map back into commit options, and onCommitDone clears the delegate afterwards.
 */
package talvatra;

import com.miratra.sc.application.Application;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class CommitPanel2 implements CommitSection {
  private final CommitOperation settings;
  private final CommitEnvironment context;
  /**
   * One provider is kept for the panel's lifetime and supplies the image and kind for each row.
   */
  private final ChangeImageProvider selection = new ChangeImageProvider();
  private final CommitPanel delegate;
  private final CommitRunner committer;
  private final ActionContext2 executor;

  public CommitPanel2(CommitOperation settings, ResultSink resultSink, CommitEnvironment context, CompareContext compareContext, RepositoryContext reposContext, FrameFactory frameFactory, CommitRunner committer, Application application, ActionContext2 executor) {
    this.settings = settings;
    this.context = context;
    this.committer = committer;
    this.executor = executor;
    delegate = new CommitPanel(settings, resultSink, context, executor, compareContext, reposContext, frameFactory, application);
  }

  @NotNull
  @Override
  public String getTitle() {
    return CommitMessages.filesLabel();
  }

  @Override
  public String getHelpTopic() {
    return CommitMessages.reviewDescription();
  }

  @NotNull
  @Override
  public Control createControl(@NotNull Composite parent) {
    return delegate.createControl(parent);
  }

  @Override
  public Control getControl() {
    return delegate.getActiveControl();
  }

  @Override
  public void reset() {
  }

  @Override
  public void onActivate(@NotNull Project2 project) {
  }

  @Override
  public boolean canCommit(@NotNull CompareOptions options) {
    // This section never blocks the commit.
    return true;
  }

  @Override
  public void runCommit(@NotNull final CompareOptions options, @NotNull Runnable completion) {
    // The committer runs only inside the callback given to the delegate, and the completion is
    // passed on to tryHandle rather than run here.
    delegate.commit(options, executor, () -> committer.tryHandle(options, completion));
  }

  @Override
  public void saveState() {
    Map<SvnUrl, String> properties = delegate.getFileToItemMap();
    // A null map means nothing is written back.
    if (properties != null) {
      CommitOptions options = context.createCommitOptions();
      options.applyProperties(properties);
    }
  }

  @Override
  public void updateItems(@NotNull CompareOptions options) {
    Set<CommitSettings> items = options.getExcludedItems();
    Set<CommitRootsModel> newValue;
    // Strict mode merges all entries into one group; otherwise each entry gets its own group.
    if (options.isStrict()) {
      newValue = Collections.singleton(createGroup(items, selection));
    } else {
      newValue = createGroups(items, selection);
    }

    delegate.setItems(newValue);
  }

  @Override
  public void onCommitDone(boolean success) {
    Map<SvnUrl, String> fileToItemMap = delegate.getFileToItemMap();
    if (fileToItemMap != null) {
      context.createCommitOptions().applyProperties(fileToItemMap);
    }

    // On failure the map is read again and each value is handed to setMessage in key iteration
    // order.
    if (!success && (fileToItemMap = delegate.getFileToItemMap()) != null) {
      CommitOptions commitOptions = context.createCommitOptions();
      for (SvnUrl url : fileToItemMap.keySet()) {
        final String filter = fileToItemMap.get(url);
        commitOptions.setMessage(filter);
      }
    }
    // The delegate is cleared whether or not the commit succeeded.
    delegate.clear();
  }

  /**
   * Merges several settings entries into one group in two passes: the first picks a filter and a
   * root location, the second checks that they hold for every entry while collecting rows and the
   * message.
   */
  private CommitRootsModel createGroup(Set<CommitSettings> commitSettingSet, ChangeImageProvider imageProvider) {
    BugtraqPropertiesFinder filter = null;

    SvnUrl sourceUrl = null;
    RepoPath2 rootInfo = null;

    // Find common filter and location.
    for (final CommitSettings settings : commitSettingSet) {
      // The filter starts as the first non-null one found.
      if (filter == null) {
        filter = settings.getFilter();
      }

      final ChangeKey key = settings.getKey();
      SvnUrl svnUrl = key.getSource();

      // Use this one as the root for the group.
      if (sourceUrl == null || svnUrl.isDescendantOf(sourceUrl)) {
        // The first source becomes the root and any later source below the current root replaces
        // it, e.g. /trunk then /trunk/src gives /trunk/src.
        sourceUrl = svnUrl;
        rootInfo = key.getKey();
      }
    }

    String message = null;
    List<CommitItem3> items = new ArrayList<>();

    // Collect labels and messages.
    for (final CommitSettings settings : commitSettingSet) {
      // Any entry whose bugtraq properties differ drops the common filter to null; entries without
      // a filter leave it as is.
      if (filter != null && settings.getFilter() != null) {
        BugtraqProperties lhs = BugtraqPropertiesFinder.getProperties(filter);
        BugtraqProperties rhs = BugtraqPropertiesFinder.getProperties(settings.getFilter());
        if (!BugtraqProperties.equivalent(lhs, rhs)) {
          filter = null;
        }
      }

      // Collect suggested commit messages.
      if (message == null) {
        // Ends as the last non-null message met, since each differing non-null message replaces
        // the current one.
        message = settings.getMessage();
      } else if (settings.getMessage() != null && !Objects.equals(message, settings.getMessage())) {
        message = settings.getMessage();
      }

      // Update common location if any.
      ChangeKey key = settings.getKey();
      // The root is cleared when it does not lie below some entry's source, e.g. root /trunk/src
      // with an entry from /branches/x; once null it stays null.
      if (sourceUrl != null && !sourceUrl.isDescendantOf(key.getSource())) {
        sourceUrl = null;
        rootInfo = null;
      }

      collectEntries(settings, imageProvider, items);
    }

    CommitRootsModel model = new CommitRootsModel(items, commitSettingSet, filter, rootInfo, sourceUrl);
    model.setMessage(message);
    return model;
  }

  private Set<CommitRootsModel> createGroups(Set<CommitSettings> commitSettingSet, ChangeImageProvider iconProvider) {
    Set<CommitRootsModel> groups = new HashSet<>();

    for (final CommitSettings settings : commitSettingSet) {
      // Collect all items for the current settings.
      List<CommitItem3> entries = new ArrayList<>();
      collectEntries(settings, iconProvider, entries);

      ChangeKey key = settings.getKey();
      // Each group uses only its own entry's filter, root path, source and message.
      CommitRootsModel group = new CommitRootsModel(entries, Collections.singleton(settings), settings.getFilter(), key.getKey(), key.getSource());

      group.setMessage(settings.getMessage());
      groups.add(group);
    }

    return groups;
  }

  private void collectEntries(CommitSettings settings, ChangeImageProvider iconProvider, List<CommitItem3> items) {
    for (final CommitItem2 m : (Iterable<CommitItem2>) settings.getOptions()) {
      // Uncommittable changes are neither selectable nor enabled.
      boolean selectable = !(m instanceof UncommittableChange);
      boolean enabled = selectable;

      // Unversioned changes are disabled unless recursive commit is allowed, missing changes
      // unless commit is allowed; other selectable changes stay enabled.
      if (m instanceof UnversionedChange && !this.settings.isRecursiveCommitAllowed()) {
        enabled = false;
      } else if (m instanceof MissingChange && !this.settings.isCommitAllowed()) {
        enabled = false;
      }

      items.add(new CommitItem3(m, iconProvider.getImage(m), iconProvider.getKind(m), selectable, enabled));
    }
  }
}
