/*
 * Holds the peg range used by RevisionChooser and delivers chosen revision numbers to LongConsumer
 * listeners.
 */
package talvatra;

import java.util.function.LongConsumer;

import org.jetbrains.annotations.Nullable;

public interface RevisionSelectionModel {
  @Nullable
  Revision3 getRange();

  void setRange(@Nullable Revision3 range);

  void addRevisionListener(final LongConsumer listener2);
}
