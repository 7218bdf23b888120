/*
 * Builds and drives the "New Change Set" part of the move-to-change-set dialog: an option widget
 * registered in a shared ButtonGroup, a message history list under it, and two check boxes.
 * createControl must run before every other method except the constructor, since those methods all
 * read the widgets it creates. updateEnablement ties the list and check boxes to the option's
 * selection and reports whether a usable entry is chosen. getSelectedChangeSet then turns that
 * state into a ChangeSetSpec.
 */
package talvatra;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

final class ChangeSetChooser {
  private final CommitContextProvider project;
  private final RepositoryContext context;
  private final Project changeSetRepository;
  private final Set changeSetNames;
  private final SvnUrl url;
  private final ActionContext2 lifecycle;
  /**
   * When true, the drop-uncommittable check box starts unchecked and updateEnablement keeps it
   * disabled.
   */
  private final boolean createOnly;

  /**
   * These four widgets stay null until createControl builds them.
   */
  private ComboWidget newChangeSetOption;
  private CommitMessageHistoryPanel existingChangeSetList;
  private CheckBoxControl newButton;
  private CheckBoxControl existingButton;


  public ChangeSetChooser(CommitContextProvider project, RepositoryContext context, Project changeSetRepository,
                          Set changeSetNames, SvnUrl url, ActionContext2 lifecycle, boolean createOnly) {
    this.project = project;
    this.context = context;
    this.changeSetRepository = changeSetRepository;
    this.changeSetNames = changeSetNames;
    this.url = url;
    this.lifecycle = lifecycle;
    this.createOnly = createOnly;
  }

  /**
   * Returns null when the New Change Set option is not selected or the list has no message;
   * otherwise the spec carries the list's message, then the delete-when-empty and
   * drop-uncommittable check box states, in that order.
   */
  @Nullable
  public ChangeSetSpec getSelectedChangeSet() {
    String existingName = isNewSelected() ? existingChangeSetList.getMessage() : null;
    if (existingName == null) {
      return null;
    }
    boolean delete = newButton.isChecked();
    boolean remove = existingButton.isChecked();
    return new ChangeSetSpec(existingName, delete, remove);
  }

  public Control createControl(ButtonGroup buttons, Composite parent) {
    Composite composite = CompositeUtils.createComposite(parent);
    newChangeSetOption = new ComboWidget("New Change Set", buttons, composite);

    Composite existingContainer = CompositeUtils.createComposite(composite);
    existingChangeSetList = CommitMessageHistoryPanel.create(changeSetNames, url, project, context, changeSetRepository, lifecycle, existingContainer);
    existingChangeSetList.refresh("", null);
    existingChangeSetList.layoutPanel();

    newButton = new CheckBoxControl(ChangeSetStrings.deleteWhenEmptyHint(), composite);
    // Delete-when-empty starts checked; drop-uncommittable starts checked unless createOnly is
    // set, which matches the disabled state updateEnablement gives it in that case.
    newButton.setChecked(true);
    existingButton = new CheckBoxControl(ChangeSetStrings.dropUncommittableHint(), composite);
    existingButton.setChecked(!createOnly);
    // This call must come after the list and both check boxes exist, because it touches all three.
    updateEnablement();

    // Rows 0 to 6 alternate content and gaps, with gaps at rows 1, 3 and 5 and the fill row for
    // the list at row 2. The option spans both columns of row 0, and the list and check boxes sit
    // in fill column 1, indented under it.
    GridLayoutHelper grid = GridLayoutHelper.create(composite);
    grid.addColumn();
    grid.addFillColumn();
    grid.addRow();
    grid.addGap();
    grid.addFillRow();
    grid.addGap();
    grid.addRow();
    grid.addGap();
    grid.addRow();

    grid.add(newChangeSetOption, 0, 0, 1, 2);
    grid.add(existingContainer, 2, 1);
    grid.add(newButton, 4, 1);
    grid.add(existingButton, 6, 1);
    return composite;
  }

  /**
   * Selects the New Change Set option; MoveToChangeSetPage calls this when there is no current
   * change set.
   */
  public void clearSelection() {
    newChangeSetOption.select();
  }

  /**
   * Option changes and list edits both notify the same listener, so the dialog can recompute its
   * OK state.
   */
  public void addListener(EditorChangeListener page) {
    newChangeSetOption.addListener(page);
    existingChangeSetList.setSource(page);
  }

  public void addTo(Settings2 settings2) {
    newChangeSetOption.bindTo(settings2);
    existingChangeSetList.applyStyle(settings2);
    newButton.bind(settings2);
    existingButton.bind(settings2);
  }

  /**
   * Moves focus to the list only while the option is selected; getControl may return null, and
   * then nothing happens.
   */
  public void activateFocus() {
    if (!newChangeSetOption.isSelected()) {
      return;
    }
    Control panel = existingChangeSetList.getControl();
    if (panel != null) {
      panel.setFocus();
    }
  }

  /**
   * Returns true only when the option is selected and the list holds a message, which is the same
   * condition getSelectedChangeSet needs to return a spec. The drop-uncommittable box stays
   * disabled whenever createOnly is true.
   */
  public boolean updateEnablement() {
    boolean isSelected = isNewSelected();
    existingChangeSetList.setActive(isSelected);
    newButton.setEnabled(isSelected);
    existingButton.setEnabled(!createOnly && isSelected);
    return isSelected && existingChangeSetList.getMessage() != null;
  }

  private boolean isNewSelected() {
    return newChangeSetOption.isSelected();
  }

}
