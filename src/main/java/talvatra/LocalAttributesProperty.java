/*
 * Records each status item's read-only and hidden state as a bit mask under "local-attributes",
 * then shows it as R, H or RH and sorts by it. addValues computes the mask from the file on disk;
 * describeLocal and compareLocal read the stored Long back from the node's properties.
 */
package talvatra;

import java.io.File;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class LocalAttributesProperty extends PathNodeRenderer implements PropertyProvider
{
  public LocalAttributesProperty()
  {
    super(FileTableTexts.getAttrsTitle());
  }

  @Override
  @NotNull
  public PropertyCategory getCategory()
  {
    return PropertyCategory.nothingSpecial;
  }

  public int compareLocal(@NotNull FileNode2 a, @NotNull FileNode2 b, boolean ascending)
  {
    final Long va = a.getProperties().get("local-attributes");
    final Long vb = b.getProperties().get("local-attributes");

    int r;

    // Read-only decides first and hidden only breaks ties; in ascending order a set flag sorts
    // after a clear one.
    r = compareBooleans(isReadOnly(va), isReadOnly(vb));
    if (r != 0)
    {
      return ComparatorUtils.applyDirection(r, ascending);
    }

    r = compareBooleans(isHidden(va), isHidden(vb));

    return ComparatorUtils.applyDirection(r, ascending);
  }

  /**
   * Orders false before true, as Boolean.compare does.
   */
  private static int compareBooleans(boolean a, boolean b)
  {
    if (!a)
    {
      if (!b)
      {
        return 0;
      }
      return -1;
    }

    if (!b)
    {
      return 1;
    }
    return 0;
  }

  public String describeLocal(@NotNull FileNode2 item)
  {
    String attrs = null;

    // Both flags give "RH"; neither flag gives null rather than an empty string.
    final Long value = item.getProperties().get("local-attributes");

    if (isReadOnly(value))
    {
      attrs = "R";
    }

    if (isHidden(value))
    {
      if (attrs != null)
      {
        attrs += "H";
      }
      else
      {
        attrs = "H";
      }
    }

    return attrs;
  }

  @Override
  protected boolean isMultiValued()
  {
    return false;
  }

  /**
   * Bit 1 means not writable and bit 2 means hidden, so a read-only hidden file gives 3.
   */
  private long computeFlags(Path realFile)
  {
    long flags = 0;

    final File file = realFile.toFile();
    if (!file.canWrite())
    {
      flags |= 1;
    }
    if (file.isHidden())
    {
      flags |= 2;
    }

    return flags;
  }

  private boolean isReadOnly(Long flags)
  {
    // A missing value counts as neither read-only nor hidden.
    if (flags == null)
    {
      return false;
    }
    return (flags.longValue() & 1) == 1;
  }

  private boolean isHidden(Long flags)
  {
    if (flags == null)
    {
      return false;
    }
    return (flags.longValue() & 2) == 2;
  }

  @Override
  public boolean addValues(PropertyBag properties, DirStatus item)
  {
    final Path realFile = FileKey.resolvePath(item.getPath(), item.getRelativePath());
    // Items that are not local store 0 without touching the file system, so they show no
    // attributes.
    properties.put(
            "local-attributes",
            Long.valueOf(Boolean.TRUE.equals(item.isLocal()) ? computeFlags(realFile) : 0L));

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
    return describeLocal((FileNode2) item);
  }

  @Override
  public int compare(@NotNull Object first, @NotNull Object second, boolean ascending)
  {
    return compareLocal((FileNode2) first, (FileNode2) second, ascending);
  }
}
