package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DatedEntry extends Entry, RevisionInfo2 {
  @Nullable
  Date getDate2();

  @Nullable
  String getAuthor2();

  /**
   * Unlike date and author, the message is never null.
   */
  @NotNull
  String getMessage2();
}
