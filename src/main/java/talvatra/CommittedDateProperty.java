/*
 * Supplies the last-changed date column under the svn:entry:committed-date key by turning a status
 * item's last-changed timestamp into a Date for the date-property base class.
 */
package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public final class CommittedDateProperty extends AbstractDateProperty
{
  public CommittedDateProperty(@NotNull AuthProvider authProvider)
  {
    super("svn:entry:committed-date", FileTableTexts.getLastChangedTitle(), authProvider);
  }

  @Override
  @NotNull
  public PropertyCategory getCategory()
  {
    return PropertyCategory.lastChanged;
  }

  @Override
  protected Date parseDate(DirStatus item)
  {
    final long longTime = item.getLastChangedDate();
    // -1 marks a missing date and yields null.
    return longTime != -1 ? new Date(longTime) : null;
  }

  @Override
  protected boolean isMultiValued()
  {
    return false;
  }
}
