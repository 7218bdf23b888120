/*
 * Lock section offering a choice between two options, one labelled with the keep-locks text and
 * one with the unlock-committed text, plus a checkable table of further paths to unlock after the
 * commit. updateItems fills the table from each settings entry's selection and enables the options
 * only when some locked folder is also a committed item. runCommit narrows each entry's selection
 * to the checked rows that the entry holds as folders. createControl must run before updateItems,
 * runCommit or editorChanged, since they all use the widgets it builds.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class AdditionalUnlockSection extends AbstractCommitSection implements EditorChangeListener {
  final CommitEnvironment context;
  private TableWrapper unlockTable;
  private ComboWidget primaryList;
  private ComboWidget secondaryList;
  private AbstractProgressTask firstField;
  private AbstractProgressTask secondField;
  private Control hintLabel;
  private Button firstButton;
  private Button secondButton;

  public AdditionalUnlockSection(@NotNull CommitEnvironment context) {
    this.context = context;
  }

  @NotNull
  @Override
  public Control createControl(@NotNull Composite parent) {
    Composite composite = CompositeUtils.createComposite(parent);

    // Both options are created on this one shared group.
    ButtonGroup group = new ButtonGroup();
    primaryList = new ComboWidget(CommitMessages.keepLocksLabel(), group, composite);
    secondaryList = new ComboWidget(CommitMessages.unlockCommittedLabel(), group, composite);
    // The files panel has to be built before the Settings2 calls below, because building it
    // assigns firstButton and secondButton; otherwise null buttons would be added to options.
    Control filesPanel = createAdditionalFilesPanel(composite);
    primaryList.addListener(this);
    secondaryList.addListener(this);
    Settings2 options = Settings2.create();
    primaryList.bindTo(options);
    secondaryList.bindTo(options);

    options.add(firstButton);
    options.add(secondButton);

    // apply runs only after both options are bound and both buttons added.
    options.apply();

    final GridLayoutHelper layout = GridLayoutHelper.create(composite);
    layout.addFillRow();
    layout.addGap();
    layout.addFillRow();
    layout.addGap();
    layout.addFillRow();
    layout.addGap();
    // Rows 0, 2 and 4 hold content, with gap rows between them; the two options span two columns
    // and the files panel sits in column 1.
    layout.add(primaryList, 0, 0, 1, 2);
    layout.add(secondaryList, 2, 0, 1, 2);
    layout.add(filesPanel, 4, 1);

    return composite;
  }

  @Override
  public void editorChanged(@NotNull Editor editor) {
    updateVisibility();
  }

  @Override
  public Control getControl() {
    // Focus goes to whichever option is currently selected.
    return primaryList.isSelected() ? primaryList.getControl() : secondaryList.getControl();
  }

  @Override
  public void onActivate(@NotNull Project2 project) {
  }

  @Override
  public boolean canCommit(@NotNull CompareOptions options) {
    // Returns true as soon as one entry has at least one folder; an empty set of entries gives
    // false.
    for (final CommitSettings entry : (Set<CommitSettings>) options.getExcludedItems()) {
      if (entry.getFolders().size() > 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void updateItems(@NotNull CompareOptions options) {
    boolean unlockAvailable = false;
    List<RootSelection> files = new ArrayList<>();
    for (final CommitSettings settings : (Set<CommitSettings>) options.getExcludedItems()) {
      // Repository paths of every item this entry will commit.
      Set<RepoPath2> targets = new HashSet<>();
      for (CommitItem2 item : (Iterable<CommitItem2>) settings.getOptions()) {
        targets.add(item.getStatus().getRepoPath());
      }

      // Get locked folders that are also committed.
      Set<RepoPath2> paths = new HashSet<>(settings.getFolders());
      // Keeps only locked folders that are also committed, e.g. folders {a, b} and targets {b, c}
      // leave {b}, which makes unlocking available.
      paths.retainAll(targets);

      if (paths.size() > 0) {
        unlockAvailable = true;
      }

      // Every entry's selection becomes a table row, whether or not unlocking is available.
      for (RepoPath2 selection : (Set<RepoPath2>) settings.getSelection()) {
        files.add(new RootSelection(selection));
      }
    }

    unlockTable.setRows(files);
    // Has to follow setRows, because updateVisibility reads the row count.
    updateVisibility();

    primaryList.setEnabled(unlockAvailable);
    secondaryList.setEnabled(unlockAvailable);
    // The unlock option is preselected only when the working copy does not keep locks on commit
    // and unlocking is available; in every other case the keep option is selected.
    if (!context.getWorkingCopy3().isKeepLocksOnCommit() && unlockAvailable) {
      secondaryList.select();
    } else {
      primaryList.select();
    }
  }

  @Override
  public void runCommit(@NotNull CompareOptions options, @NotNull Runnable completion) {
    Set<RepoPath2> filesToRemove = new HashSet<>();

    // With the keep option selected, filesToRemove stays empty, so each entry's selection is
    // cleared below.
    if (secondaryList.isSelected()) {
      for (RootSelection selection : (List<RootSelection>) unlockTable.getRows()) {
        if (selection.isSelected()) {
          filesToRemove.add(selection.getRoot());
        }
      }
    }

    for (final CommitSettings settings : (Set<CommitSettings>) options.getExcludedItems()) {
      // Remove files and folders that are not locked.
      Set<RepoPath2> selection = new HashSet<>(filesToRemove);
      // Each entry gets its own copy, so retainAll never shrinks the shared filesToRemove set for
      // later entries.
      selection.retainAll(settings.getFolders());

      settings.setSelection(selection);
    }

    // Passes whether the keep option is selected into the options before the next step runs.
    options.setIgnoreWhitespace(primaryList.isSelected());

    completion.run();
  }

  @Override
  public void saveState() {
  }

  @Override
  public void onCommitDone(boolean success) {
  }

  private Control createAdditionalFilesPanel(Composite parent) {
    Composite composite = CompositeUtils.createComposite(parent);

    // The hint wraps at 400 units multiplied by the display scale of the panel.
    hintLabel = LabelFactory.create("Additional files to unlock after the commit:", ApplicationContext.getInstance().getDefaultFont(), 400 * AntialiasUtil.getScale(composite), composite);
    RootSelectionAdapter handler = new RootSelectionAdapter();
    unlockTable = new TableWrapper(true, composite);
    unlockTable.setCheckProvider(handler);
    String name = "Path";
    unlockTable.addColumn(new UnlockPathLabelProvider(this, name));
    unlockTable.setColumnsResizable(false);
    unlockTable.showAt(new Point(150, 100));
    unlockTable.applyColumnStates(new ColumnDescriptor[]{new ColumnDescriptor(name, false)});
    unlockTable.setFilter(new UnlockPathFilter(this, false));

    // install returns a pair of actions, used below as the select-all and deselect-all buttons.
    FieldPair fieldPair = handler.install(unlockTable);
    firstField = fieldPair.first();
    firstField.setName(CommitMessages.selectAllLabel());
    firstField.setKeystroke(null);
    firstButton = ImageBuilder.createButton(firstField, composite);

    secondField = fieldPair.second();
    secondField.setName(CommitMessages.deselectAllLabel());
    secondField.setKeystroke(null);
    secondButton = ImageBuilder.createButton(secondField, composite);

    final GridLayoutHelper layout = GridLayoutHelper.create(composite);
    layout.setMargins(true);
    layout.setSpacing(true);
    layout.setMargins(true);
    layout.addFillRow();
    layout.addGap();
    layout.addFillRow();
    layout.addGap();
    layout.addFillRow();
    layout.addGap();
    // Label and table each span four columns; the two buttons share row 4 in columns 0 and 2.
    layout.add(hintLabel, 0, 0, 1, 4);
    layout.add(unlockTable.getControl(), 2, 0, 1, 4);
    layout.add(firstButton, 4, 0);
    layout.add(secondButton, 4, 2);

    return composite;
  }

  /**
   * The whole files panel is hidden when the table has no rows.
   */
  private void updateVisibility() {
    boolean visible = unlockTable.getRowCount() > 0;
    hintLabel.getParent().setVisible(visible);

    // Label, table and both actions are enabled only when there are rows and the unlock option is
    // selected.
    boolean checked = visible && secondaryList.isSelected();
    hintLabel.setEnabled(checked);
    unlockTable.getTableAsControl().setEnabled(checked);
    firstField.setEnabled(checked);
    secondField.setEnabled(checked);
  }
}
