/*
 * Root-row data for the tree: the group whose children appear under the root, and two messages. A
 * non-null text message outranks the plain message for display and also marks the root as failed.
 * The setters report whether anything changed, so callers can skip redundant refreshes.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EntryNote implements RootNodeInfo {
  @Nullable
  private TransactionGroup group;

  @Nullable
  private Message message;
  @Nullable
  private StringMessage textMessage;

  @Nullable
  public TransactionGroup getGroup() {
    return this.group;
  }

  public void setGroup(@Nullable final TransactionGroup group) {
    this.group = group;
  }

  public Message getEffectiveMessage() {
    if (textMessage != null) return textMessage;
    if (message != null) return this.message;
    // Falls back to an empty message so getLabel never renders null.
    return StringMessage.EMPTY;
  }

  /**
   * The root row shows the effective message.
   */
  @Override
  @NotNull
  public TextFragment getLabel() {
    return getEffectiveMessage()::render;
  }

  /**
   * The text message tells of the locations that could not be refreshed.
   */
  @Override
  public boolean hasError() {
    return hasTextMessage();
  }

  @Override
  @Nullable
  public TextFragment getErrorText() {
    return textMessage != null ? textMessage::render : null;
  }

  public boolean hasTextMessage() {
    return textMessage != null;
  }

  @Nullable
  public Message getTextMessage() {
    return textMessage;
  }

  /**
   * Line breaks become single spaces: "a\r\nb" turns into "a\n\nb", then "a\nb", then "a b".
   * Returns true only when the stored message appears, disappears or its text differs.
   */
  public boolean setTextMessage(@Nullable String text) {
    if (text != null) {
      text = text.replace('\r', '\n');
      text = text.replace("\n\n", "\n");
      text = text.replace('\n', ' ');
    }

    if (textMessage == null) {
      if (text != null) {
        textMessage = new StringMessage(text);
        return true;
      }
    }
    else {
      if (text == null) {
        textMessage = null;
        return true;
      }
      else if (!textMessage.getText().equals(text)) {
        textMessage = new StringMessage(text);
        return true;
      }
    }
    return false;
  }

  public boolean setMessage(@Nullable final Message message) {
    final Message old = this.message;
    this.message = message;
    // Uses equals, so setting an equal message returns false.
    return !Objects.equals(old, message);
  }
}
