/*
 * Resolves the tag-branch layout for a repository URL and reports the outcome to a callback.
 * loadForProject and loadLayout fall back to openInCurrentWindow while the store is not loaded.
 * Otherwise resolveLayout removes layouts rooted above the given parent and, when no usable layout
 * remains, fetchLayout runs LayoutFetch on a background thread. Once resolving or fetching
 * finishes, the continuation looks the layout up again and calls either openWithRoot or
 * openInCurrentWindow.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class LayoutLoader
{
  private final NodeIndex layoutStore;

  public static void loadForProject(NodeIndex layoutStore, FileNode node, boolean recursive, ActionContext2 context, ResultCallback<TagBranchLayout> callback)
  {
    ApplicationContext.assertUiThread();

    if (!layoutStore.isLoaded())
    {
      callback.openInCurrentWindow();
      return;
    }

    // A node without a parent passes null, which turns off the removal of layouts rooted above the
    // parent in resolveLayout.
    SvnUrl parentUrl = node.getParentNode() != null ? node.getParentNode().getUrl() : null;
    loadLayout(layoutStore, node.getUrl(), parentUrl, recursive, context, callback);
  }

  public static void loadLayout(NodeIndex layoutStore, final SvnUrl url, final SvnUrl parentUrl, boolean recursive, ActionContext2 context, final ResultCallback<TagBranchLayout> callback)
  {
    if (!layoutStore.isLoaded())
    {
      callback.openInCurrentWindow();
      return;
    }

    LayoutLoader loader = new LayoutLoader(layoutStore);
    // The lambda is the continuation: it runs either directly in resolveLayout or through
    // fetchLayout, and re-queries the store so that a freshly fetched layout is seen.
    loader.resolveLayout(url, parentUrl, recursive, context, () -> {
      TagBranchLayout layout = layoutStore.findLayout(url, true);
      if (layout != null)
      {
        callback.openWithRoot(layout);
      } else
      {
        callback.openInCurrentWindow();
      }
    });
  }

  public static void fetchLayout(NodeIndex layoutStore, SvnUrl url, SvnUrl parentUrl, ActionContext2 context, boolean recursive, Runnable continuator)
  {
    // A null URL skips the fetch but still runs the continuator, so the caller's continuation is
    // not lost.
    if (url == null)
    {
      continuator.run();
      return;
    }

    // Without an explicit parent, the URL's own parent serves as the root passed to the fetch.
    final SvnUrl rootUrl = parentUrl != null ? parentUrl : url.getParent();
    final TagBranchLayout initialLayout = layoutStore.findLayout(url, false, parentUrl);
    // With no candidate layout there is nothing to fetch, so the continuator runs right away on
    // the calling thread.
    if (initialLayout == null)
    {
      continuator.run();
      return;
    }

    // The fetch runs off the calling thread, and LayoutFetch receives the continuator.
    ApplicationContext.runInBackground(() -> {
      LayoutFetch.fetch(initialLayout, url, layoutStore, recursive, rootUrl, context, continuator);
    });
  }

  private LayoutLoader(@NotNull NodeIndex layoutStore)
  {
    this.layoutStore = layoutStore;
  }

  private void resolveLayout(SvnUrl url, SvnUrl parentUrl, boolean recursive, ActionContext2 context, Runnable continuator)
  {
    // Loops so that, after an unsuitable layout has been removed, the lookup is repeated against
    // the reduced store.
    while (true)
    {
      TagBranchLayout layout = layoutStore.findLayout(url, false);
      if (layout != null)
      {
        // drop layouts rooted strictly above the given parent
        SvnUrl root = layout.getRoot();
        if (parentUrl != null && root.contains(parentUrl) && !parentUrl.contains(root))
        {
          layoutStore.remove(layout);
          // Repeats the lookup with the removed layout gone, so the next candidate, for example
          // one rooted at the parent itself, can be found.
          continue;
        }
      }

      // A fetch is needed when no layout was found or, for a recursive request, when the layout
      // has no matcher or its matcher has no location for url; the callback then runs through
      // fetchLayout instead of below.
      if (layout == null || recursive && (layout.getMatcher() == null || layout.getMatcher().findLocation(url) == null))
      {
        fetchLayout(layoutStore, url, parentUrl, context, recursive, continuator);
        return;
      }

      break;
    }

    continuator.run();
  }
}
