package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Column showing the formatted name of the item's key.
 */
public final class NameProperty extends LabelProvider
{
  public NameProperty()
  {
    super(FileTableTexts.getExtTitle());
  }

  public String describeName(@NotNull FileNode2 item)
  {
    return formatName(item);
  }

  @Override
  protected boolean isMultiValued()
  {
    return false;
  }

  /**
   * Never returns null; a null result from NameFormat is turned into a non-null string by
   * StringUtil.nullToEmpty.
   */
  private static String formatName(FileNode2 node)
  {
    FileKey key = node.getKey();
    String name = NameFormat.format(key.getName());
    return StringUtil.nullToEmpty(name);
  }

  @Override
  public String getText(@NotNull Object item)
  {
    return describeName((FileNode2) item);
  }
}
