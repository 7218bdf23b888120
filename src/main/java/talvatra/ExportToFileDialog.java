/*
 * A modal dialog that collects export options: revision scope, output file, changed-paths flag,
 * format and an XSLT stylesheet. createDialogArea builds the widgets and seeds them from the
 * constructor values. It registers this class as the checker for the file editors, and a format
 * listener renames the output extension and enables the XSLT chooser. onOk copies every widget
 * value into fields and opens the output file dialog with an XsltChooserCallback, which calls
 * chooseXsltIfNeeded. For the XSLT format with a path, that opens the XSLT dialog with an
 * ExportDialogCompletionCallback, which leads to finishReadValues; every branch ends in
 * BaseDialog's onOk.
 */
package talvatra;

import java.nio.file.Path;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.PathNames;

final class ExportToFileDialog extends BaseDialog implements CheckingEditor {
  /**
   * The initial* fields are only read in createDialogArea, to seed the widgets.
   */
  private final Path         initialOutputPath;
  private final boolean         initialIncludeChangedPaths;
  private final ExportFormat initialFormat;
  private final Path         initialXsltPath;
  private final boolean         initialSelectedOnly;
  
  private ScanPanelModel         revisionScopeChooser;
  private FileChooserEditor outputFileChooser;
  private FileChooserDialog      outputFileDialog;
  private CheckBoxControl   includeChangedPathsCheckbox;
  private FileChooserEditor xsltFileChooser;
  private FileChooserDialog        xsltFileDialog;
  private CheckBoxWidget     formatSelector;
  /**
   * The format whose extension the output path is taken to carry; XSLT selections never replace
   * it, so XML, then XSLT, then HTML still renames "log.xml" to "log.html".
   */
  private ExportFormat       currentFormat;
  
  /**
   * Values copied from the widgets in onOk; the public getters return these, so they keep their
   * defaults until OK has been pressed.
   */
  private boolean         selectedScope;
  private Path         outputPath;
  private ExportFormat selectedFormat;
  private Path         xsltPath;
  private boolean         includeChangedPaths;

  public ExportToFileDialog(final Path initialOutputPath,
                               final boolean initialIncludeChangedPaths,
                               final ExportFormat initialFormat,
                               final Path xsltPath,
                               final boolean initialSelectedOnly,
                               @NotNull final ActionContext2 parent) {
    super(268437616, "suLogExportToFile",
        LogCommandTexts.getExportDescription(), LogCommandTexts.getExportFileDescription(),
        parent);
    this.initialOutputPath = initialOutputPath;
    this.initialIncludeChangedPaths = initialIncludeChangedPaths;
    this.initialFormat = initialFormat;
    this.initialXsltPath = xsltPath;
    this.initialSelectedOnly = initialSelectedOnly;
    setTitle(LogCommandTexts.getExportToFileTitle());
    getDescriptionLabel().setText(LogCommandTexts.getExportTitle());
  }

  // Implementation of CheckingEditor

  @Override
  public void checkEditor(@NotNull final Editor x) throws ValidationException {
    // Each check fires only when x is that chooser's editor, so a call throws at most one
    // ValidationException; the format selector is registered too but passes here unchecked.
    if (x == outputFileChooser.getEditor()) {
      final Path file = outputFileChooser.getPath();
      if (file == null) {
        throw new ValidationException("Please select an output file.");
      }
    }
    if (x == xsltFileChooser.getEditor()) {
      final Path file = xsltFileChooser.getPath();
      if (file == null) {
        throw new ValidationException("Please select an XSLT-file which will be used to transform the output.");
      }
    } 
  }

  @Override
  @NotNull
  protected Control createDialogArea (@NotNull final Composite parent) {
    final Composite inner = CompositeUtils.createComposite(parent);

    // The scope chooser is seeded from initialSelectedOnly and then disabled, so the user can't
    // change it; onOk still reads its state.
    revisionScopeChooser = new ScanPanelModel ("Export", "All revisions", "Selected revisions", false, inner);
    revisionScopeChooser.setSecondSelected(initialSelectedOnly);
    revisionScopeChooser.setEnabled(false);

    outputFileDialog = FileChooserDialogs.create("Choose Output File");

    // outputFileDialog is kept in a field because onOk opens it again to confirm the output path.
    outputFileChooser = FileChooserEditor.create(
        "Output File",
        FileFilter.forOutput(null, outputFileDialog, "Chooser Output File"),
        getShell(), inner);

    includeChangedPathsCheckbox = new CheckBoxControl("Include changed paths", inner);
    includeChangedPathsCheckbox.setChecked(initialIncludeChangedPaths);

    final ExtensionFilter xsltFilter = new ExtensionFilter ("XSLT-files", "*.xsl");
    // Kept in a field for chooseXsltIfNeeded, which reopens it for the XSLT format.
    xsltFileDialog = new XsltChooserDialog ("Chooser XSLT-File");
    xsltFileChooser = FileChooserEditor.create(
        "XSLT-File",
        FileFilter.create(xsltFilter, xsltFileDialog, "Choose XSLT-File"),
        getShell(), inner);

    formatSelector = new CheckBoxWidget ("Format", inner);
    formatSelector.addItem(ExportFormat.XML);
    formatSelector.addItem(ExportFormat.HTML);
    formatSelector.addItem(ExportFormat.PLAIN);
    formatSelector.addItem(ExportFormat.XSLT);
    // The extension is renamed first, then the XSLT chooser is enabled or disabled to match the
    // new selection.
    formatSelector.addListener((EditorChangeListener) event -> {
      updateOutputExtension();
      updateXsltEnabled();
    });

    outputFileChooser.setPath(initialOutputPath);
    xsltFileChooser.setPath(initialXsltPath);

    // A null initial format falls back to XML. currentFormat is set before select, so if select
    // notifies the listener, updateOutputExtension sees no change and leaves the seeded path
    // alone.
    currentFormat = initialFormat != null ? initialFormat : ExportFormat.XML;
    formatSelector.select(currentFormat);

    // Registering the two file editors routes them through checkEditor, which rejects an empty
    // path.
    final EditorRegistry editorRegistry = getEditorRegistry();
    editorRegistry.registerCheckingEditor(outputFileChooser.getEditor(), this);
    editorRegistry.registerCheckingEditor(xsltFileChooser.getEditor(), this);
    editorRegistry.registerCheckingEditor(formatSelector, this);

    // Called directly because the format listener isn't relied on to set the XSLT chooser's
    // initial enabled state.
    updateXsltEnabled();

    revisionScopeChooser.addListener(changeListener);
    outputFileChooser.addListener(changeListener);
    formatSelector.addListener(changeListener);
    xsltFileChooser.addListener(changeListener);

    // One control per row: scope, output file, changed-paths checkbox, format, then the XSLT
    // chooser in its own wrapper.
    final ColumnLayoutHelper panelRegistry = ColumnLayoutHelper.create(inner);
    panelRegistry.add(revisionScopeChooser);
    
    panelRegistry.nextRow();
    panelRegistry.add(outputFileChooser);
    panelRegistry.nextRow();

    panelRegistry.add(includeChangedPathsCheckbox);
    panelRegistry.nextRow();
    
    panelRegistry.add(formatSelector);
    
    panelRegistry.nextRow();
    final ChooserPanels chooserPanels2 = ChooserPanels.wrap(inner);
    panelRegistry.add(chooserPanels2.add(xsltFileChooser));

    return inner;
  }

  @Override
  protected void onOk () {
    // Every widget value is copied here before any dialog opens, because chooseXsltIfNeeded and
    // the getters read only these fields.
    selectedScope = revisionScopeChooser.isSecondSelected();
    outputPath = outputFileChooser.getPath();
    selectedFormat = (ExportFormat) formatSelector.getSelection();
    xsltPath = xsltFileChooser.getPath();
    includeChangedPaths = includeChangedPathsCheckbox.isChecked();

    // The output file chooser continues with chooseXsltIfNeeded().
    outputFileDialog.open(outputPath, true, getShell(), new XsltChooserCallback(this));
  }

  public boolean isSelectedScope () {
    return selectedScope;
  }

  @NotNull
  public Path getOutputPath () {
    return outputPath;
  }

  @NotNull
  public ExportFormat getFormat () {
    return selectedFormat;
  }

  @Nullable
  public Path getXsltPath () {
    return xsltPath;
  }

  public boolean isIncludeChangedPaths () {
    return includeChangedPaths;
  }

  final void chooseXsltIfNeeded () {
    // Only the XSLT format needs the stylesheet chooser before the values are finally read.
    final Path xsltPath = this.selectedFormat == ExportFormat.XSLT ? this.xsltPath : null;

    if (xsltPath == null) {
      // super.onOk runs BaseDialog's handling, not this class's override, so the snapshot and the
      // output dialog are not repeated. A null path reaches here for any non-XSLT format, and for
      // XSLT with no stylesheet chosen.
      super.onOk();
    }
    else {
      xsltFileDialog.open(xsltPath, true, getShell(), new ExportDialogCompletionCallback(this));
    }
  }

  /**
   * Example: the path is "log.xml" and the format goes from XML to PLAIN. oldExtension is "xml"
   * and newExtension is "txt"; the name ends with ".xml", so it becomes "log." plus "txt", which
   * is "log.txt", resolved next to the old file.
   */
  private void updateOutputExtension () {
    final ExportFormat oldFormat = currentFormat;
    final ExportFormat newFormat = (ExportFormat) formatSelector.getSelection();
    // XSLT selections and repeats return before currentFormat changes, so the last fixed extension
    // is remembered.
    if (newFormat == ExportFormat.XSLT || oldFormat == newFormat) {
      return;
    }
    
    // currentFormat moves on even when no path is set, so a path typed later is matched against
    // the new format.
    currentFormat = newFormat;

    final Path outputPath = outputFileChooser.getPath();
    if (outputPath == null) {
      return;
    }

    final String oldExtension = oldFormat != null ? getExtension(oldFormat) : getExtension((ExportFormat) Preconditions.checkNotNull(oldFormat));
    // oldExtension is null only when currentFormat is XSLT, which can come only from the initial
    // format; the name is then left unchanged.
    if (oldExtension == null) {
      return;
    }

    final String newExtension = getExtension(newFormat);
    if (newExtension == null) {
      return;
    }

    final String name = PathNames.toDisplayString(outputPath);
    // Names that don't end in the old extension, such as "report.log" under XML, are kept as
    // typed.
    if (!name.endsWith("." + oldExtension)) {
      return;
    }
    final String newName = name.substring(0, name.length() - oldExtension.length()) + newExtension;

    final Path newPath = PathNames.resolveSibling(outputPath, newName);
    outputFileChooser.setPath(newPath);
  }

  private void updateXsltEnabled () {
    final ExportFormat format = (ExportFormat) formatSelector.getSelection();
    xsltFileChooser.setEnabled(format == ExportFormat.XSLT);
  }

  /**
   * Maps each fixed format to the extension used for renaming. XSLT gives null, which callers take
   * as "don't rename"; any other value throws CacheException2.
   */
  @Nullable
  private static String getExtension (@NotNull final ExportFormat s) {
    if (s == ExportFormat.HTML) {
      return "html";
    }
    else if (s == ExportFormat.PLAIN) {
      return "txt";
    }
    else if (s == ExportFormat.XSLT) {
      return null;
    }
    else if (s == ExportFormat.XML) {
      return "xml";
    }
    else {
      throw new CacheException2(String.valueOf(s));
    }
  }

  // Lets the XSLT chooser callback finish reading the values without reopening the choosers.
  final void finishReadValues () {
    // Ends in the same BaseDialog onOk as chooseXsltIfNeeded's non-XSLT branch.
    super.onOk();
  }
}
