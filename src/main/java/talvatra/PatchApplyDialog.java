/*
 * Collects a patch file path and two flags (ignore whitespace, reverse) for applying a patch to a
 * working copy. createContents builds a file chooser prefilled from the store's output file and
 * two checkboxes, lays them out in a grid, and registers this object as the checking editor for
 * the path field. checkEditor then rejects an empty, relative or directory path. The widget values
 * are copied into plain fields only in saveSettings, so the three getters report the defaults
 * until that has run.
 */
package talvatra;

import java.nio.file.Path;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PatchApplyDialog extends RootTrackingFrame implements CheckingEditor {
  @NotNull
  private final LastSourcesStore applyOptions;

  @Nullable
  private Path patchPath;
  private boolean ignoreWhitespace;
  private boolean reverse;

  @Nullable
  private FileChooserEditor patchFileField;

  @Nullable
  private CheckBoxControl ignoreWhitespaceBox;

  @Nullable
  private CheckBoxControl reverseBox;

  public PatchApplyDialog(@NotNull final Host host, @NotNull final LastSourcesStore applyOptions, @NotNull final ActionContext2 actionContext) {
    super(
      "suPatchApply",
      "Apply patch to working copy",
      "Select patch file and options.",
      host,
      actionContext
    );

    this.applyOptions = applyOptions;

    setName(ApplyPatchLabels.getName());
    getTitles().setTitle(ApplyPatchLabels.getTitle());
  }

  @Override
  public void checkEditor(@NotNull final Editor editor) throws ValidationException {
    // Only the path field's editor is registered with this checker in createContents, so any other
    // editor means the wiring is broken. The check also relies on createContents having run,
    // because patchFileField is assigned there.
    Preconditions.check(editor == patchFileField.getEditor());

    final Path path = patchFileField.getPath();
    // The checks run in a fixed order, and that order decides the message: an empty field reports
    // the missing path before absoluteness or the directory test is reached.
    if (path == null) {
      throw new ValidationException("Please enter the file path where the patch should be stored.");
    }
    if (!path.isAbsolute()) {
      throw new ValidationException("Please provide an absolute file path.");
    }
    if (FileSystemUtils.isDirectory(path, true)) {
      throw new ValidationException("The provided path is a directory.");
    }
  }

  @Override
  @NotNull
  protected Control createContents(@NotNull final Composite composite) {
    Composite topComposite = CompositeUtils.createComposite(composite);
    patchFileField = FileChooserEditor.create(
      "Patch File",
      FileFilter.create(
        new ExtensionFilter("Patch Files (*.diff, *.patch)", "*.diff;*.patch"),
        new ChooserTitle("Select Patch File"),
        "Select Patch File"
      ),
      getContext(),
      topComposite
    );
    // The path is prefilled from the store's output file, so a reopened dialog starts with that
    // value.
    patchFileField.setPath(applyOptions.getOutputFile());

    ignoreWhitespaceBox = new CheckBoxControl("Ignore whitespace (when attempting to identify patch context)", topComposite);
    reverseBox = new CheckBoxControl("Reverse (input patch instructions)", topComposite);

    final EditorRegistry editorRegistry = getEditorRegistry();
    // This registration is what makes checkEditor run for the path field. The checkboxes are not
    // registered and need no check.
    editorRegistry.registerCheckingEditor(patchFileField.getEditor(), this);

    // All three controls notify the inherited validator, so changing any of them triggers a new
    // validation pass.
    patchFileField.addListener(validator);
    ignoreWhitespaceBox.addListener(validator);
    reverseBox.addListener(validator);

    final GridLayoutHelper helper = GridLayoutHelper.create(topComposite);
    helper.setMargins(true);

    helper.add(patchFileField, helper.currentRow(), 0);
    helper.addGap();

    // Each checkbox spans three grid columns on its own row, below the path field, with a gap row
    // in between.
    helper.add(ignoreWhitespaceBox.getControl(), helper.currentRow(), 0, 1, 3);
    helper.addGap();

    helper.add(reverseBox.getControl(), helper.currentRow(), 0, 1, 3);

    return topComposite;
  }

  @Override
  protected void onRootChanged(final boolean cleared) {
  }

  @Override
  protected void saveSettings() {
    // The widget state is copied into fields here so the getters still work after the widgets are
    // gone. The fields are written before super.saveSettings runs.
    patchPath = patchFileField.getPath();

    ignoreWhitespace = ignoreWhitespaceBox.isChecked();
    reverse = reverseBox.isChecked();

    super.saveSettings();
  }

  @NotNull
  public Path getPatchPath() {
    return patchPath;
  }

  public boolean isIgnoreWhitespace() {
    return ignoreWhitespace;
  }

  public boolean isReverse() {
    return reverse;
  }
}
