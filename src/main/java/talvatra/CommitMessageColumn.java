/*
 * Renders and sorts a "Commit Message" column. loadMessage shortens the entry's message and passes
 * it to the LogMessageFormatter, whose output reaches the Menu2 through LogCallbackForward.
 * compareMessages orders rows by raw message text, and the Object overrides cast to LogEntryHolder
 * and delegate.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class CommitMessageColumn extends ChangeNodeRenderer {
  private final LogMessageFormatter adapter;

  public CommitMessageColumn(@NotNull final LogMessageFormatter adapter) {
    super(LogStrings2.commitMessageLabel());
    this.adapter = adapter;
  }

  protected void loadMessage(@NotNull final LogEntryHolder entry, @NotNull final Menu2 consumer) {
    String value = entry.getLogEntry().getMessage();
    // Messages longer than 120 characters are cut to their first 120 and passed to
    // Strings.withEllipsis, so a 300-character message is formatted from characters 0 to 119 only.
    if (value.length() > 120) {
      value = Strings.withEllipsis(value.substring(0, 120));
    }
    adapter.format(entry.getLogEntry().getRepositoryUrl(), value, false, new LogCallbackForward(this, consumer));
  }

  public int compareMessages(@NotNull final LogEntryHolder entry1, @NotNull final LogEntryHolder entry2, final boolean ascending) {
    final String text1 = getMessageText(entry1);
    final String text2 = getMessageText(entry2);
    if (text1 == text2) {
      return 0;
    }

    // The direction flag is applied only when this Object comparison reports a tie.
    final int result = ComparatorUtils.compare((Object) text1, (Object) text2);
    if (result != 0) {
      return result;
    } else {
      return ComparatorUtils.applyDirection(ComparatorUtils.compare(text1, text2), ascending);
    }
  }

  private String getMessageText(final LogEntryHolder entry) {
    return entry.getLogEntry().getMessage();
  }

  @Override
  protected void loadMessage(@NotNull final Object entity, @NotNull final Menu2 consumer) {
    loadMessage((LogEntryHolder) entity, consumer);
  }

  @Override
  public int compareMessages(@NotNull final Object entity1, @NotNull final Object entity2, final boolean ascending) {
    return compareMessages((LogEntryHolder) entity1, (LogEntryHolder) entity2, ascending);
  }
}
