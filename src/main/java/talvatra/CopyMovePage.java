/*
 * A dialog that asks whether to copy or move one or more repository entries, where to put them,
 * and which commit message to use. The constructor keeps each source's repository path, and keeps
 * the source itself only when there is exactly one. createDialogArea builds the controls and links
 * the message editor to getText through a DynamicTextBinder, so the suggested message follows the
 * copy/move choice and the target field. checkEditor validates the target field. onOk copies the
 * widget state into result fields, which the public getters return once OK has gone through. For a
 * move with confirmOverwrite set, it asks for confirmation first.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CopyMovePage extends BaseDialog implements TextSource, EditorChangeListener, CheckingEditor {
  /**
   * Repository paths of all sources, in the order given; getText uses them for the multi-source
   * wording.
   */
  private final List sourcePaths;
  /**
   * Set only when exactly one source was passed. Null switches every message to the multi-source
   * form and disables the contents-into choice.
   */
  private final SelectedEntry singleSource;
  private final FileKey repository;
  /**
   * Null means no fixed revision: appendRevision adds nothing and the option check box starts
   * disabled and unchecked.
   */
  private final Long revision;
  private final MessageEditorFactory chooserFactory;
  @Nullable
  private final FileKey targetLocation;
  private final boolean defaultToMove;
  private final boolean showMoveOption;
  private final boolean confirmOverwrite;
  /**
   * Two-option control whose second option means move; its selection drives the OK label, the
   * message and validation.
   */
  private ScanPanelModel moveButton;
  /**
   * Two-option control whose second option is the contents-into choice; it is only enabled for a
   * single directory source.
   */
  private ScanPanelModel revisionCheckBox;
  private DirectoryPathInput urlChooser;
  private MessageEditorBase targetChooser;
  private CheckBoxControl optionCheckBox;
  private RevisionTextModel urlField;

  /**
   * Result fields below are written only by onOk, so their getters return false or null until
   * then.
   */
  private boolean revisionChecked;
  private FileKey resultTarget;
  private String targetPath;
  private boolean optionChecked;
  private boolean moveSelected;

  public CopyMovePage(@NotNull List sources, @Nullable FileKey targetLocation, @NotNull FileKey repository, @Nullable Long revision, boolean defaultToMove, boolean showMoveOption, boolean confirmOverwrite, @NotNull MessageEditorFactory chooserFactory, @NotNull ActionContext2 context) {
    // The title and prompt are built before the size check below. An empty list therefore already
    // fails inside describeKind at sources.get(0).
    super(2160, "suRepositoryBrowserCopyMove", buildTitle(sources), buildPrompt(sources), context);
    this.targetLocation = targetLocation;
    this.showMoveOption = showMoveOption;
    this.defaultToMove = defaultToMove;
    this.confirmOverwrite = confirmOverwrite;
    this.repository = repository;
    this.revision = revision;
    this.chooserFactory = chooserFactory;
    Preconditions.check(sources.size() > 0);
    this.sourcePaths = new ArrayList();
    for (int i = 0; i < sources.size(); ++i) {
      SelectedEntry source = (SelectedEntry)sources.get(i);
      this.sourcePaths.add(source.getRepositoryPath());
    }

    this.singleSource = sources.size() == 1 ? (SelectedEntry)sources.get(0) : null;
    setTitle(CopyMoveMessages.getCopyOrMoveTitle());
  }

  @Override
  public void editorChanged(@NotNull Editor editor) {
    // The page listens to both two-option controls, so identity picks the one that changed: move
    // toggles relabel OK, and contents-into toggles return focus to the target field.
    if (editor == this.moveButton) {
      this.updateOkText();
    } else if (editor == this.revisionCheckBox) {
      this.urlField.setFocus();
    }

  }

  @Override
  @Nullable
  public String getText() {
    // Without a parsed target path there is no suggested message.
    FileKey target = this.urlChooser.getPath();
    if (target == null) {
      return null;
    } else {
      // The target is resolved against the repository root so that it can be compared with the
      // source, which is built the same way.
      FileKey targetInRepo = this.repository.resolve(target.getPath());
      StringBuilder builder;
      if (this.moveButton.isSecondSelected()) {
        if (this.singleSource == null) {
          builder = new StringBuilder();
          builder.append("Moved ");
          this.appendSourceNames(builder);
          builder.append(" to ").append(PathUtil.getDisplayPath(target)).append(".");
          return builder.toString();
        } else {
          FileKey source = this.repository.append(this.singleSource.getRepositoryPath());
          // A move within the same parent directory is worded as a rename. For example,
          // /trunk/a.txt to /trunk/b.txt gives "Renamed a.txt (<display of /trunk/a.txt>) to
          // b.txt."
          boolean inPlaceRename = Objects.equals(source.getParent(), targetInRepo.getParent());
          if (inPlaceRename) {
            builder = new StringBuilder();
            builder.append("Renamed ").append(source.getName());
            // The parenthesised full path is added only when the source has a parent.
            if (source.getParent() != null) {
              builder.append(" (").append(PathUtil.getDisplayPath(source)).append(")");
            }

            builder.append(" to ").append(targetInRepo.getName()).append(".");
            return builder.toString();
          } else {
            builder = new StringBuilder();
            builder.append("Moved ").append(PathUtil.getDisplayPath(source));
            builder.append(" to ").append(PathUtil.getDisplayPath(targetInRepo)).append(".");
            return builder.toString();
          }
        }
      } else if (this.singleSource == null) {
        builder = new StringBuilder();
        builder.append("Copied ");
        this.appendSourceNames(builder);
        builder.append(" to ").append(PathUtil.getDisplayPath(target)).append(".");
        return builder.toString();
      } else {
        FileKey source = this.repository.append(this.singleSource.getRepositoryPath());
        // A copy whose target equals its own source path is worded as a copy to HEAD. With
        // revision 42 this gives "Copied <path>, revision 42, to HEAD."
        if (Objects.equals(source, targetInRepo)) {
          builder = new StringBuilder();
          builder.append("Copied ").append(PathUtil.getDisplayPath(source));
          this.appendRevision(builder);
          builder.append(" to HEAD.");
          return builder.toString();
        } else {
          builder = new StringBuilder();
          builder.append("Copied ").append(PathUtil.getDisplayPath(source));
          this.appendRevision(builder);
          builder.append(" to ").append(PathUtil.getDisplayPath(targetInRepo)).append(".");
          return builder.toString();
        }
      }
    }
  }

  @Override
  @NotNull
  protected Control createDialogArea(@NotNull Composite parent) {
    Composite outer = CompositeUtils.createComposite(parent);
    this.moveButton = new ScanPanelModel(null, BrowserStrings.getCopyLabel(), BrowserStrings.getMoveLabel(), false, outer);
    // The option keyed by Boolean.TRUE is enabled according to showMoveOption.
    this.moveButton.setOptionEnabled(Boolean.TRUE, this.showMoveOption);
    // Move is preselected only when the option is offered and the caller asked for it as the
    // default.
    this.moveButton.setSecondSelected(this.showMoveOption && this.defaultToMove);
    LabelEditor sourceLabel = LabelEditor.create((String)null, outer);
    sourceLabel.setColumns(30);
    // One source shows its path; several show a count, such as "3 files".
    sourceLabel.setText(this.singleSource != null ? PathUtil.getDisplayPath(this.singleSource.getRepositoryPath()) : this.sourcePaths.size() + " files");
    this.revisionCheckBox = new ScanPanelModel(null, CopyMoveMessages.getToLabel(), CopyMoveMessages.getContentsIntoLabel(), false, outer);
    this.revisionCheckBox.setSecondSelected(false);
    this.revisionCheckBox.setEnabled(this.singleSource != null && this.singleSource.isDirectory());
    this.urlField = RevisionTextModel.create((String)null, outer);
    this.urlChooser = new DirectoryPathInput(this.urlField);
    this.urlField.setColumns(30);
    // With one source, the target is prefilled from targetLocation. If targetLocation is the
    // source's own path it is used as is; otherwise the source name is appended, so /branches plus
    // source /trunk/lib gives /branches/lib. truncateToParent is applied in both cases.
    if (this.targetLocation != null && this.singleSource != null) {
      if (Objects.equals(this.targetLocation.getPath(), this.singleSource.getRepositoryPath().getPath())) {
        this.urlChooser.setPath(this.targetLocation);
      } else {
        this.urlChooser.setPath(this.targetLocation.resolve(this.singleSource.getRepositoryPath().getName()));
      }

      this.urlChooser.truncateToParent();
    } else {
      // With several sources, or no target location, the field gets targetLocation unchanged,
      // which may be null.
      this.urlChooser.setPath(this.targetLocation);
    }

    this.targetChooser = this.chooserFactory.createEditor(CommitMessages.commitMessageLabel(), this.context, outer);
    this.optionCheckBox = new CheckBoxControl(CopyMoveMessages.getShowHeadRevisionLabel(), outer);
    this.optionCheckBox.setEnabled(this.revision != null);
    this.optionCheckBox.setChecked(this.revision != null);
    // The binder supplies the message editor with getText, refreshed from the move control and the
    // target field, and refresh fills it once now.
    DynamicTextBinder binder = new DynamicTextBinder(this.targetChooser, this);
    binder.register(this.moveButton);
    binder.attachTo(this.urlField);
    binder.refresh();
    this.moveButton.addListener(this);
    this.revisionCheckBox.addListener(this);
    // Runs after the listener is attached, so the initial OK label already matches the preselected
    // option.
    this.updateOkText();
    // Makes checkEditor the validator for the target field.
    this.getEditorRegistry().registerCheckingEditor(this.urlField, this);
    // The inherited changeListener is told about changes in every input control.
    this.moveButton.addListener(this.changeListener);
    this.revisionCheckBox.addListener(this.changeListener);
    this.targetChooser.addListener(this.changeListener);
    this.optionCheckBox.addListener(this.changeListener);
    // Two-column grid: each row holds a control or label in the first column and the related field
    // in the second.
    ColumnLayoutHelper layout = ColumnLayoutHelper.create(outer);
    layout.add(ControlWrapper.create(outer).wrap(this.moveButton));
    layout.nextColumn();
    layout.add(sourceLabel.getControl());
    layout.nextRow();
    layout.add(ControlWrapper.create(outer).wrap(this.revisionCheckBox));
    layout.nextColumn();
    layout.add(this.urlField.getControl());
    layout.nextRow();
    layout.add(this.targetChooser.getLabel(), GridAlignment.BEGIN);
    layout.nextColumn();
    layout.addWithWidth(this.targetChooser.getControl(), 30);
    layout.nextRow();
    layout.add(this.optionCheckBox);
    return outer;
  }

  @Override
  public void checkEditor(@NotNull Editor editor) throws ValidationException {
    // Only the target field is registered with this checker.
    Preconditions.check(editor == this.urlField);

    FileKey target;
    try {
      // The path library's validation error is rethrown as the dialog's own exception type,
      // keeping its message.
      target = this.urlChooser.getValidPath(true);
    } catch (ValidationException2 ex) {
      throw new ValidationException(ex.getMessage());
    }

    // Moving a single source onto its own path is rejected. Copying onto it stays allowed, because
    // that is the "to HEAD" case in getText.
    if (this.singleSource != null && Objects.equals(this.singleSource.getRepositoryPath().getPath(), target.getPath()) && this.moveButton.isSecondSelected()) {
      throw new ValidationException(CopyMoveMessages.getDifferentTargetMessage());
    }
  }

  @Override
  protected void onShow() {
    this.urlField.setFocus();
  }

  @Override
  protected void onOk() {
    // Widget state is captured before closing, so the getters keep working afterwards.
    this.revisionChecked = this.revisionCheckBox.isSecondSelected();
    this.resultTarget = this.urlChooser.getPath();
    this.targetPath = this.targetChooser.getText();
    this.optionChecked = this.optionCheckBox.isChecked();
    this.moveSelected = this.moveButton.isSecondSelected();
    if (this.moveSelected && this.confirmOverwrite) {
      // the move only goes ahead once the user has confirmed it
      (new CheckboxDialog(null, CopyMoveMessages.getCopyOrMoveTitle(), CopyMoveMessages.getMoveRenameQuestion(), CopyMoveMessages.getCopyInsteadQuestion(), this.getOkButton().getName(), true, this.getContext())).open(new Runnable() {
        @Override
        public void run() {
          // CopyMovePage.super is needed to reach the dialog's onOk from inside the anonymous
          // Runnable.
          CopyMovePage.super.onOk();
        }
      });
    } else {
      super.onOk();
    }
  }

  public boolean isRevisionChecked() {
    return this.revisionChecked;
  }

  @Nullable
  public FileKey getResultTarget() {
    return this.resultTarget;
  }

  public String getTargetPath() {
    return this.targetPath;
  }

  public boolean isOptionChecked() {
    return this.optionChecked;
  }

  public boolean isMoveSelected() {
    return this.moveSelected;
  }

  private void appendSourceNames(final StringBuilder builder) {
    // Each source path is resolved against the repository and shown in display form;
    // StringUtil.appendJoined joins them into the builder.
    StringUtil.appendJoined(this.sourcePaths, builder, path -> PathUtil.getDisplayPath(this.repository.resolve(((FileKey)path).getPath())));
  }

  private void updateOkText() {
    // The OK label follows the move control: a move action label when move is selected, otherwise
    // a copy action label.
    this.getOkButton().setName(this.moveButton.isSecondSelected() ? CopyMoveMessages.getMoveAction() : CopyMoveMessages.getCopyAction());
  }

  private void appendRevision(StringBuilder builder) {
    if (this.revision != null) {
      // Revision 42 inserts ", revision 42," between the source path and the " to ..." part.
      builder.append(", revision ").append(this.revision.longValue()).append(",");
    }

  }

  private static boolean firstIsDirectory(List sources) {
    // Only the first source is checked, so a list holding a directory followed by files is
    // described as "directory".
    return ((SelectedEntry)sources.get(0)).isDirectory();
  }

  private static String buildTitle(List sources) {
    return "Copy or move " + describeKind(sources);
  }

  private static String describeKind(List sources) {
    if (firstIsDirectory(sources)) {
      return "directory";
    } else {
      return sources.size() > 1 ? "files" : "file";
    }
  }

  private static String buildPrompt(List sources) {
    return "Select whether to copy or move the " + describeKind(sources) + " and the target location.";
  }
}
