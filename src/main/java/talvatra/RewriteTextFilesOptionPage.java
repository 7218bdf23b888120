/*
 * Lets the user pick the line ending for rewritten text files and whether a line ending must also
 * end each file. The choices are loaded from and saved back to the settings store under the
 * "fixLineSeparators" keys. createDialogArea builds the combo and checkbox and restores the stored
 * choices. onOk turns them into the package-visible fields, which the task reads after the dialog
 * is confirmed.
 */
package talvatra;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.util.io.EncodingOptions;

class RewriteTextFilesOptionPage extends BaseDialog {
  private final SettingsStore settings;

  /**
   * Set only in onOk, so it stays null until the user confirms the dialog.
   */
  EncodingOptions lineEnding;
  boolean forceOnEof;

  private LabelWidget lineEndingCombo; // SWT
  private CheckBoxControl forceEofCheckBox; // SWT

  public RewriteTextFilesOptionPage(SettingsStore settings, ActionContext2 context) {
    super(268437600, "rewriteTextFiles", "Rewrite text files with selected line-endings", "Select the line ending whether should be used to write the text files.", context);
    this.settings = settings;

    this.setTitle("Fix Line-Endings");

    getDescriptionLabel().setText("Fix Line-Endings");
  }

  @Override
  @NotNull
  protected Control createDialogArea(@NotNull Composite parent) {
    Composite main = CompositeUtils.createComposite(parent);
    lineEndingCombo = new LabelWidget("Line-Endings", main);
    // The item order matters because onOk() maps index 0 to LF, 1 to CRLF and any other index to
    // CR.
    List items = Arrays.asList(new String[] { "Unix (LF \\n)", "Windows (CR LF \\r\\n)", "Old Mac (CR \\r)" });
    lineEndingCombo.setItems(items);
    // The default index is 1 (CRLF) on Windows and 0 (LF) elsewhere. The clamp keeps a stored
    // value outside 0..2 from selecting a missing item, so a stored 5 selects index 2.
    lineEndingCombo.select(RangeUtil.clamp(0, settings.getInt("fixLineSeparators", Platform.isWindows() ? 1 : 0), 2));
    forceEofCheckBox = new CheckBoxControl("Enforce line ending on end of file", main);
    forceEofCheckBox.setChecked(settings.getBoolean("fixLineSeparators.forceOnEof", true));

    lineEndingCombo.addListener(changeListener);
    forceEofCheckBox.addListener(changeListener);

    GridLayoutHelper layout = GridLayoutHelper.create(main);
    layout.setMargins(true);
    layout.setSpacing(true);
    layout.add(lineEndingCombo, layout.currentRow(), 0);
    layout.addGap();
    layout.add(forceEofCheckBox, layout.currentRow(), 0, 1, 3);
    return main;
  }

  @Override
  protected void onOk() {
    int lineSep = lineEndingCombo.getSelectionIndex();
    this.lineEnding = ( lineSep == 0 ? EncodingOptions.LF : lineSep == 1 ? EncodingOptions.CRLF : EncodingOptions.CR);
    this.forceOnEof = forceEofCheckBox.isChecked();

    // The raw index is stored, not the EncodingOptions value, so the next createDialogArea can
    // select it again directly.
    this.settings.setInt("fixLineSeparators", lineSep);
    this.settings.setBoolean("fixLineSeparators.forceOnEof", forceOnEof);

    // The fields are filled before super.onOk(), so they are already set when the dialog closes.
    super.onOk();
  }
}
