/*
 * Shows and sorts nodes by the location their URL maps to. The URL finds a tag/branch layout in
 * the index, the layout's matcher finds a LocationInfo, and that info supplies both the displayed
 * summary and the sort key. A missing URL, layout or matcher, or no match, means no location.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ItemRevisionProperty extends PathNodeRenderer
{
  private final NodeIndex index;

  public ItemRevisionProperty(NodeIndex index)
  {
    super(FileTableTexts.getBranchTitle());

    this.index = index;
  }

  public int compareRevisions(@NotNull FileNode2 a, @NotNull FileNode2 b, boolean ascending)
  {
    LocationInfo va = ItemRevisionProperty.findRevisionItem(a, index);
    LocationInfo vb = ItemRevisionProperty.findRevisionItem(b, index);

    // These results are returned before applyDirection, so nodes without a location sort last in
    // both ascending and descending order.
    if (va == null)
    {
      if (vb == null)
      {
        return 0;
      }
      return +1;
    }
    if (vb == null)
    {
      return -1;
    }

    // Sort keys are compared as raw Comparables, so the two keys must be of mutually comparable
    // types.
    int r = ComparatorUtils.compare((Comparable) va.getSortKey(), (Comparable) vb.getSortKey());

    return ComparatorUtils.applyDirection(r, ascending);
  }

  public String formatRevision(@NotNull FileNode2 item)
  {
    LocationInfo branchInfo = ItemRevisionProperty.findRevisionItem(item, index);
    if (branchInfo == null)
    {
      return null;
    }

    final String text = LocationInfo.summarize(branchInfo);
    return text;
  }

  @Override
  protected boolean isMultiValued()
  {
    return false;
  }

  @Nullable
  private static LocationInfo findRevisionItem(FileNode2 file, NodeIndex branchManager)
  {
    SvnUrl url = file.getUrl();
    if (url == null)
    {
      return null;
    }

    final TagBranchLayout branchDir = branchManager.findLayout(url, true);
    if (branchDir == null)
    {
      return null;
    }

    LocationMapping matcher = branchDir.getMatcher();
    if (matcher == null)
    {
      return null;
    }

    return matcher.findLocation(url);
  }

  @Override
  public String getText(@NotNull Object item)
  {
    return formatRevision((FileNode2) item);
  }

  @Override
  public int compare(@NotNull Object first, @NotNull Object second, boolean ascending)
  {
    return compareRevisions((FileNode2) first, (FileNode2) second, ascending);
  }
}
