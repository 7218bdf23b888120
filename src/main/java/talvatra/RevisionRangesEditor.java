/*
 * Validates the revision-range text of one field with RevisionRangeSpan.parse and returns the
 * parsed ranges. Validation turns parse errors and empty results into ValidationException, while
 * getRanges expects text that already passed validation.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class RevisionRangesEditor implements CheckingEditor {

  private final RevisionTextModel revisionField;
  private final boolean allowHead;


  public RevisionRangesEditor(RevisionTextModel revisionField, boolean allowHead) {
    this.revisionField = revisionField;
    this.allowHead = allowHead;
  }

  @Override
  public void checkEditor(@NotNull Editor editor) throws ValidationException {
    // Only the field passed to register is checked by this object, so any other editor fails the
    // precondition.
    Preconditions.check(editor == revisionField);

    final String content = revisionField.getText();
    if (content == null) {
      throw new ValidationException(
        "Please enter revisions or revision ranges to merge. Alternatively you can also click the button at the right side to choose them."
      );
    }
    try {
      final List ranges = RevisionRangeSpan.parse(content, allowHead);
      // Text that parses to no revisions, such as "1-3,!1-3", is reported as an error.
      if (ranges.isEmpty()) {
        throw new ValidationException("The entered ranges do not specify any revision.");
      }
    } catch (NumberFormatException e) {
      throw new ValidationException(e.getMessage());
    }
  }

  public void setText(String text) {
    revisionField.setText(text);
  }

  public @NotNull List getRanges() {
    String content = revisionField.getText();
    if (content == null) {
      // Here, null text or a parse failure raises CacheException2 instead of a validation message.
      throw new CacheException2();
    }
    List ranges;
    try {
      ranges = RevisionRangeSpan.parse(content, allowHead);
    } catch (NumberFormatException e) {
      throw new CacheException2(e);
    }

    return ranges;
  }

  public void clearText() {
    revisionField.setText(null);
  }

  public void register(EditorRegistry checkingSupport) {
    checkingSupport.registerCheckingEditor(revisionField, this);
  }
}
