/*
 * Base for the lock sections of the commit dialog: the title and help topic always come from the
 * locks texts, and reset does nothing.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

abstract class AbstractCommitSection implements CommitSection {
  @NotNull
  @Override
  public final String getTitle() {
    return CommitMessages.locksLabel();
  }

  @Override
  public final String getHelpTopic() {
    return CommitMessages.locksDescription();
  }

  @Override
  public final void reset() {
  }
}
