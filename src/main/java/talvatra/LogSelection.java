/*
 * Exposes the log view's selection to revision commands and picks its entries by the selector's
 * view mode: "revision" reads the RevisionBrowser, while "files" and "directories" read the
 * repository tree. It also maps a selected entry to a working-copy path under the optional
 * WorkingCopyRoot anchor. It refreshes when the selector or tree notifies its
 * LogSelectionRefreshListener.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LogSelection extends AbstractSelection implements RevisionSelection {
  private final RevisionTreeModel repository;
  private final RevisionBrowser revisions;
  private final RevisionRangeSelection logTarget;
  private final LogSession2 settings;
  private final ViewModeProvider selector;
  private final WorkingCopyRoot anchor;

  /**
   * Turns a repository URL into a working-copy target. When callbackUrl lies under baseUrl, its
   * relative path is appended to repositoryPath; for example, a base ending in trunk and a
   * callback ending in trunk/src/a give repositoryPath/src/a, with callbackUrl as the node URL.
   * Otherwise the tag/branch layout found for baseUrl maps both URLs to locations, and the path
   * delta between them is appended to both repositoryPath and baseUrl. A missing layout, matcher,
   * location or delta yields null.
   */
  @Nullable
  public static RevisionTarget resolveTarget(final RepoPath2 repositoryPath, final SvnUrl baseUrl, final SvnUrl callbackUrl, final NodeIndex nodeIndex) {
    final FileKey relativePath = callbackUrl.getRelativePathTo(baseUrl);
    if (relativePath != null) {
      return new RevisionTarget(RepoPath2.append(repositoryPath, relativePath), callbackUrl);
    }

    final TagBranchLayout tagBranchLayout = nodeIndex.findLayout(baseUrl, true);
    if (tagBranchLayout == null) {
      return null;
    }
    final LocationMapping locationMapper = tagBranchLayout.getMatcher();
    if (locationMapper == null) {
      return null;
    }
    final LocationInfo callbackLocation = locationMapper.findLocation(callbackUrl);
    if (callbackLocation == null) {
      return null;
    }
    final LocationInfo baseLocation = locationMapper.findLocation(baseUrl);
    if (baseLocation == null) {
      return null;
    }
    final FileKey delta = callbackLocation.getPath().relativize(baseLocation.getPath());
    if (delta == null) {
      return null;
    }

    return new RevisionTarget(RepoPath2.append(repositoryPath, delta), baseUrl.appendPath(delta));
  }

  public LogSelection(@NotNull final RevisionRangeSelection logTarget, @NotNull final RevisionBrowser revisions, @NotNull final RevisionTreeModel repository,
                      @NotNull final LogSession2 settings, @NotNull final ViewModeProvider selector, @Nullable final WorkingCopyRoot anchor) {
    this.selector = selector;
    this.anchor = anchor;
    this.logTarget = logTarget;
    this.repository = repository;
    this.settings = settings;
    this.revisions = revisions;

    final LogSelectionRefreshListener refreshListener = new LogSelectionRefreshListener(this);
    selector.addListener(refreshListener);
    repository.getTree().removeListener(refreshListener);
    repository.getTree().addListener(refreshListener);
  }

  /**
   * Without an anchor there is never a target. In "revision" mode, every entity maps from the log
   * target's source path; in other modes, the entity's own revision range is used. A null URL
   * gives null.
   */
  @Override
  public RevisionTarget findTarget(@NotNull final RevisionRangeProvider entity) {
    if (anchor == null) {
      return null;
    }

    final SvnUrl callbackUrl;
    if ("revision".equals(selector.getViewMode())) {
      callbackUrl = logTarget.getSource().getPath();
    } else {
      callbackUrl = entity.getRevisionRange();
    }
    if (callbackUrl == null) {
      return null;
    }
    return resolveWithAnchor(anchor, callbackUrl, settings.getRepositoryInfo());
  }

  @Override
  @NotNull
  public List getEntries(final boolean filtered) {
    if (!"revision".equals(selector.getViewMode())) {
      return Collections.emptyList();
    }
    List entries = new ArrayList(revisions.collectEntries(true, true));
    if (filtered) {
      return entries;
    }
    Iterator iterator = entries.iterator();
    while (iterator.hasNext()) {
      RevisionRangeProvider ep = (RevisionRangeProvider) iterator.next();
      if (ep.getRevisionRange() == null) {
        iterator.remove();
      }
    }
    return entries;
  }

  @Override
  @NotNull
  public List getFilteredEntries(final boolean wantFiles, final boolean wantDirectories, final boolean wantAll) {
    if ("revision".equals(selector.getViewMode())) {
      if (!wantFiles && revisions.isCollapsible() || !wantDirectories && !revisions.isCollapsible()) {
        return Collections.emptyList();
      }
      final List entries = new ArrayList(revisions.collectEntries(true, true));
      if (wantAll) {
        return entries;
      }
      Iterator iterator = entries.iterator();
      while (iterator.hasNext()) {
        RevisionRangeProvider ep = (RevisionRangeProvider) iterator.next();
        if (ep.getRevisionRange() == null) {
          iterator.remove();
        }
      }
      return entries;
    }
    if ("files".equals(selector.getViewMode())) {
      if (!wantFiles) {
        return Collections.emptyList();
      }
      return repository.getTree().getFileEntries();
    }
    if ("directories".equals(selector.getViewMode())) {
      if (!wantDirectories) {
        return Collections.emptyList();
      }
      final RevisionNode2 root = repository.getTree().getDirectoryNode();
      if (root == null) {
        return Collections.emptyList();
      }
      return Collections.singletonList(root);
    }
    return Collections.emptyList();
  }

  @Override
  @NotNull
  public List getSelection() {
    // Both kinds are requested, and entries without a revision range are dropped.
    return getFilteredEntries(true, true, false);
  }

  @Override
  @NotNull
  public CommandExecutor adapt(@NotNull final CommandExecutor executor) {
    return revisions.wrap(executor);
  }

  @Override
  @NotNull
  public LogSession2 getContext() {
    return settings;
  }

  @Override
  @NotNull
  public RevisionRangeSelection getEntryInfo(@NotNull final RevisionRangeProvider info) {
    // Every entity maps to the same logTarget; the argument is not consulted.
    return logTarget;
  }

  @Override
  @NotNull
  public SvnContext createSvnEnvironment() {
    return settings.getReporter().createSvnEnvironment();
  }

  @Nullable
  private static RevisionTarget resolveWithAnchor(final WorkingCopyRoot anchor, final SvnUrl callbackUrl, final NodeIndex repositoryInfo) {
    return resolveTarget(anchor.getRoot(), anchor.getUrl(), callbackUrl, repositoryInfo);
  }
}
