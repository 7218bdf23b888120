/*
 * Dialog that edits svn:mergeinfo text in a multi-line editor and checks it with MergeInfoParser.
 * createDialogArea fills the editor with the initial text and registers this dialog as the
 * editor's checker. checkEditor rejects text that does not parse. onOk stores the normalized text,
 * which getMergeInfo returns after the dialog closes.
 */
package talvatra;

import lombok.SneakyThrows;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class MergeInfoEditDialog extends BaseDialog implements CheckingEditor {
  private final String initialText;
  private MultiLineEditor editor;
  private String savedText;

  public MergeInfoEditDialog(final String text, @NotNull final ActionContext2 errorHandler) {
    super(SWT.DIALOG_TRIM | SWT.RESIZE, "suMergeinfoEdit", MergeInfoStrings.getDescription(), MergeInfoStrings.getWarning(), errorHandler);

    initialText = text;

    setTitle(MergeInfoStrings.getEditTitle());
  }

  @Override
  @SneakyThrows
  public void checkEditor(@NotNull final Editor x) {
    // Only the editor created in createDialogArea may be checked here.
    Preconditions.check(x == editor);

    final String text = readEditorText();
    // When the editor has no text, nothing is validated.
    if (text == null) {
      return;
    }

    try {
      MergeInfoParser.parse(text);
    } catch (CacheException x2) {
      // A parse failure becomes a ValidationException whose message carries the parser's error
      // code and text.
      throw new ValidationException("The merge-info could not be parsed successfully. Details: E" + x2.getErrorCode() + ": " + x2.getMessage());
    }
  }

  @Override
  @NotNull
  protected Control createDialogArea(@NotNull final Composite parent) {
    editor = new MultiLineEditor(null, true, 400, 200, parent);
    editor.setText(initialText);

    getEditorRegistry().registerCheckingEditor(editor, this);

    final Control c = editor.getControl();
    return c;
  }

  @Override
  protected void onOk() {
    // Stored before super.onOk so the text is still there after closing; it stays null if OK is
    // never pressed.
    savedText = readEditorText();

    super.onOk();
  }

  @Nullable
  public String getMergeInfo() {
    return savedText;
  }

  @Nullable
  private String readEditorText() {
    final String text = editor.getText();

    // Line breaks that match Preferences.LINE_BREAK_PATTERN become \n, because MergeInfoParser
    // splits lines on \n alone.
    return text != null ? text.replaceAll(Preferences.LINE_BREAK_PATTERN, "\n") : null;
  }
}
