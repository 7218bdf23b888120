/*
 * Supplies the file modification time column by turning a DirStatus local time, taken as epoch
 * milliseconds by new Date(long), into a Date for the date-handling base class.
 */
package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LocalTimeColumn extends AbstractDateProperty {
  
  public LocalTimeColumn(@NotNull AuthProvider authenticationProvider) {
    super("Local Time", FileTableTexts.getLocalTimeTitle(), authenticationProvider);
  }
  
  @Override
  @NotNull
  public ColumnProperty getProperty() {
    return ColumnProperty.fileModificationTime;
  }

  @Override
  @Nullable
  protected Date parseDate(DirStatus status) {
    Date fileModificationTime = null;
    long localTime = status.getLocalTime();

    // Non-local items and the -1 marker both yield a null date.
    if (Boolean.TRUE.equals(status.isLocal()) && localTime != -1L) {
      fileModificationTime = new Date(localTime);
    }
    return fileModificationTime;
  }

  @Override
  protected boolean isGroupable() {
    return false;
  }
}
