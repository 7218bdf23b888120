/*
 * Contract for an observable revision value with an optional range; RevisionLink copies both
 * between two holders, reading with the getters and writing with the setters.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RevisionHolder {
  @Nullable
  Long getRevision() throws ValidationException;

  @Nullable
  Revision3 getRange();

  void setRevision(@Nullable Long revision);

  void setRange(@Nullable Revision3 range);

  void addChangeListener(@NotNull OfflineListener listener);
}
