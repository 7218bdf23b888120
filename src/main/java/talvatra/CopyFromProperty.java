/*
 * Renders a node's copy source as its formatted URL followed by the revision in parentheses. Both
 * add methods return false without writing anything, so the text comes only through getText.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class CopyFromProperty extends LabelProvider implements PropertyProvider
{
  private final DepthFilter formatter;

  public CopyFromProperty(DepthFilter formatter)
  {
    super(FileTableTexts.getCopyFromTitle());

    this.formatter = formatter;
  }

  @Override
  @NotNull
  public PropertyCategory getCategory()
  {
    return PropertyCategory.copyFrom;
  }

  public String formatCopyFrom(@NotNull FileNode2 item)
  {
    SvnUrl copyFromUrl = item.getCopyFromUrl();
    // The label needs both URL and revision; if either is missing the result is null rather than a
    // partial label.
    if (copyFromUrl == null)
    {
      return null;
    }
    Long copyFromRevision = item.getCopyFromRevision();
    if (copyFromRevision == null)
    {
      return null;
    }

    final String formattedUrl = formatter.formatLabel(copyFromUrl);
    // For example, revision 42 yields the formatted URL followed by " (42)".
    return formattedUrl + " (" + copyFromRevision + ")";
  }

  @Override
  protected boolean isMultiValued()
  {
    return false;
  }

  @Override
  public boolean addValues(PropertyBag properties, DirStatus item)
  {
    return false;
  }

  @Override
  public boolean addValuesForNode(PropertyBag propertyBag, SvnProperty nodeFile)
  {
    return false;
  }

  @Override
  public String getText(@NotNull Object item)
  {
    return formatCopyFrom((FileNode2) item);
  }
}
