/*
 * Supplies a table column titled Date whose value is the date of each row's log entry.
 * getDateValue casts the generic row object to RevisionEntry and delegates to getDate.
 */
package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Date Column
 */
final class DateColumn extends AbstractDateColumn {
  public DateColumn(@NotNull AuthProvider renderer) {
    super("Date", renderer);
    // Runs after super, so the superclass has already received the renderer before it is checked.
    if (renderer == null) {
      reportNull(0);
    }

  }

  protected Date getDate(@NotNull RevisionEntry entry) {
    if (entry == null) {
      reportNull(1);
    }

    return entry.getEntry().getDate();
  }

  @Override
  protected Date getDateValue(@NotNull Object object) {
    return this.getDate((RevisionEntry)object);
  }

  private static void reportNull(int i) {
    String var1 = "Argument %s for @NotNull parameter must not be null";
    throw new IllegalArgumentException(String.format(var1, "0"));
  }
}
