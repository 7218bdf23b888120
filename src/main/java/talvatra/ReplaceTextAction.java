/*
 * Task named after its replacement text, which replaces the non-empty range from start up to end.
 * Example: start 4, end 9 and "cat" replace five characters and leave the caret at 7, just after
 * the inserted text.
 */
package talvatra;

import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

final class ReplaceTextAction extends AbstractProgressTask {

  private final StyledText text;
  private final int start;
  private final int end;
  private final String replacement;

  public ReplaceTextAction(@NotNull StyledText text, int start, int end, String replacement) {
    Preconditions.checkArgument(end > start);

    this.text = text;
    this.start = start;
    this.end = end;
    this.replacement = replacement;
    setName(replacement);
  }

  @Override
  protected void execute() {
    text.replaceTextRange(start, end - start, replacement);
    text.setCaretOffset(start + replacement.length());
  }
}
