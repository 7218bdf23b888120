package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DatedEntry extends RevisionInfo2 {
  @NotNull
  String getBuildTag();

  /**
   * Whether the release is old enough that a newer one should be offered.
   */
  boolean isOutdated();

  @NotNull
  String getDownloadUrl();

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
