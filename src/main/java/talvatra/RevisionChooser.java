/*
 * Form control that picks either HEAD or an explicit revision typed into a number spinner,
 * optionally with a Select button and a peg range from a RevisionSelectionModel. The two option
 * widgets and the spinner field report to editorChanged, which refreshes enablement and fires the
 * change again; the updating flag mutes this while setRevision or setRevisionRange change the
 * widgets themselves. getRevisionValue yields null for HEAD, and otherwise the spinner value
 * checked against the range's peg value. The spinner and Select button are enabled only while the
 * explicit option is selected, and setActive can switch the whole chooser off.
 */
package talvatra;

import java.util.Objects;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RevisionChooser extends ComboControl implements EditorChangeListener, CheckingEditor {
  private final Composite container;
  private final ComboWidget revisionField;
  private final ComboWidget textField;
  private final NumberSpinner revisionSpinner;
  /**
   * Null when the chooser was built without a selection model.
   */
  private final CheckButton pegButton;

  @Nullable
  private final RevisionSelectionModel selectionModel;

  public static RevisionChooser create(final String label, RevisionSelectionModel selectionModel, @NotNull Composite parent, @Nullable String name) {
    return new RevisionChooser(label, selectionModel, CommonLabels.getHead(), CommonLabels.getRevision(), parent, name);
  }

  public static RevisionChooser createSimple(String label, String otherLabel, @NotNull Composite parent) {
    return new RevisionChooser(label, null, CommonLabels.getHead(), otherLabel, parent, null);
  }

  /**
   * Activation state set by setActive, kept separate from the control's own isEnabled; updateState
   * combines the two.
   */
  private boolean enabled = true;
  /**
   * True while code rather than the user changes the widgets; editorChanged ignores events during
   * that time.
   */
  private boolean updating;

  private RevisionChooser(final String label, RevisionSelectionModel selectionModel, String firstLabel, String secondLabel, @NotNull Composite parent, @Nullable String name) {
    super(label, parent);
    this.selectionModel = selectionModel;

    container = CompositeUtils.createComposite(parent);

    // create text field for choosing HEAD or arbitrary
    final ButtonGroup group = new ButtonGroup();
    revisionField = new ComboWidget(firstLabel, group, container);
    // Widget names are prefixed with the given name; createSimple passes null, so its names start
    // with "null-".
    Editor.setName(revisionField, name + "-" + revisionField.getName());
    textField = new ComboWidget(Strings.localize(secondLabel), group, container);
    Editor.setName(textField, name + "-" + textField.getName());

    // create revision spinner and def pegButton (if any)
    final Composite comp = CompositeUtils.createComposite(container);
    // Accepts revisions from 1 to Integer.MAX_VALUE.
    revisionSpinner = new NumberSpinner(null, "Revision", comp, 1, Integer.MAX_VALUE);
    final RevisionTextModel field = revisionSpinner.getTextField();
    Editor.setName(field, name + "-" + field.getLabel());
    field.addListener((EditorChangeListener) this);
    if (selectionModel == null) {
      RowLayoutHelper.create(comp).addFill(field.getControl(), GridAlignment.CENTER);
      pegButton = null;
    } else {
      pegButton = new RevisionSelectButton(this, selectionModel);
      final Button button = pegButton.createButton(comp);
      final RowLayoutHelper selectHelper = RowLayoutHelper.create(comp);
      selectHelper.addFill(field.getControl(), GridAlignment.CENTER);
      selectHelper.addSpacer();
      selectHelper.add(button);
    }
    field.init();

    // add controls and initialize
    revisionField.select();
    revisionField.addListener((EditorChangeListener) this);
    textField.addListener((EditorChangeListener) this);
    final RowLayoutHelper helper = RowLayoutHelper.create(container);
    helper.add(revisionField.getControl(), GridAlignment.CENTER);
    helper.addGap();
    helper.add(textField.getControl(), GridAlignment.CENTER);
    helper.addSpacer();
    helper.add((Control) comp);

    refreshEnabled();
  }

  @Override
  @NotNull
  public Control getControl() {
    return container;
  }

  @Override
  public void editorChanged(@NotNull Editor editor) {
    if (updating) {
      return;
    }

    // Switching between HEAD and explicit updates enablement and moves focus to the spinner when
    // explicit is chosen; spinner edits only fire the change again.
    if (editor == revisionField || editor == this.textField) {
      refreshEnabled();
      setFocus();
    }
    fireChange();
  }

  @Override
  public void checkEditor(@NotNull Editor editor) throws ValidationException {
    // Only the spinner field is validated; events from the other registered editor pass without a
    // check.
    if (editor == this.revisionSpinner.getTextField()) {
      try {
        this.revisionSpinner.getNumber();
      } catch (ValidationException2 e) {
        throw new ValidationException("Please enter a valid revision.");
      }
    }
  }

  @Override
  public void applyState(@NotNull Settings2 settings) {
    revisionField.bindTo(settings);
    this.textField.bindTo(settings);

    if (pegButton != null) {
      settings.add(pegButton.getButton());
    }
  }

  @Override
  protected void updateState() {
    boolean enabled = isEnabled();

    getLabel().setEnabled(enabled);

    // When the chooser is inactive, the explicit option is always disabled, while HEAD still
    // follows the control's enabled state.
    if (this.enabled) {
      ComboWidget.setEnabled(enabled, revisionField, this.textField);
    } else {
      this.textField.setEnabled(false);
      revisionField.setEnabled(enabled);
    }

    // The spinner needs the control enabled, the chooser active and the explicit option selected.
    this.revisionSpinner.setEnabled(enabled && this.enabled && this.textField.isSelected());

    if (pegButton != null) {
      pegButton.setEnabled(enabled && this.enabled);
    }
  }

  @Override
  public void setFocus() {
    // Focus goes to the spinner when the explicit option is selected, and otherwise to the default
    // target.
    if (this.textField.isSelected()) {
      this.revisionSpinner.setFocus();
    } else {
      super.setFocus();
    }
  }

  public Control getFocusControl() {
    if (this.textField.isSelected()) {
      return this.revisionSpinner.getTextField().getControl();
    } else {
      return revisionField.getControl();
    }
  }

  @Nullable
  public Long getRevision() {
    // HEAD and invalid spinner text both yield null here; getRevisionValue tells them apart.
    try {
      return getRevisionValue("");
    } catch (ValidationException e) {
      return null;
    }
  }

  public void setRevision(@Nullable Long revision) {
    updating = true;
    try {
      try {
        // Setting the current value again does nothing; if the current spinner text is invalid,
        // the comparison is skipped and the new value is applied.
        if (Objects.equals(revision, getRevisionValue(""))) {
          return;
        }
      } catch (ValidationException e) {
      }

      // Null selects HEAD; a number goes into the spinner and selects the explicit option.
      if (revision != null) {
        this.revisionSpinner.setValue(revision.intValue());
        this.textField.select();
      } else {
        revisionField.select();
      }
      refreshEnabled();
    } finally {
      updating = false;
    }
  }

  public void setRevisionRange(Revision3 range) {
    updating = true;
    try {
      // HEAD stays allowed only with no range or with the HEAD range; any other range forces the
      // explicit option.
      boolean head = range == null || range == Revision3.HEAD;
      revisionField.setEnabled(head);
      if (!head) {
        this.textField.select();
        refreshEnabled();
      }

      if (selectionModel != null) {
        selectionModel.setRange(range);
      }

      try {
        Long oldValue = revisionField.isSelected() ? null : Long.valueOf(this.revisionSpinner.getValue(""));
        Long effectiveValue = Revision3.valueOrDefault(range, oldValue);
        // The revision moves to the effective value only when none was chosen yet or the chosen
        // one is higher: with 120 chosen and an effective value of 100 the chooser becomes 100,
        // while a chosen 80 stays 80.
        if (oldValue == null && effectiveValue != null || oldValue != null && effectiveValue != null && oldValue > effectiveValue) {
          setRevision(effectiveValue);
        }
      } catch (ValidationException e) {
      }
    } finally {
      updating = false;
    }
  }

  /**
   * Activates or deactivates the revision selection.
   *
   * @param enabled if this panel is active or not.
   */
  /**
   * Disposes the chooser's controls.
   */
  public void dispose() {
    container.dispose();
  }

  public void setActive(boolean enabled) {
    // When the activation does not change, the state update is skipped.
    if (this.enabled == enabled) {
      return;
    }

    this.enabled = enabled;

    updateState();
  }

  @Nullable
  public Revision3 getRange() {
    // There is no range without a selection model or while HEAD is selected.
    if (selectionModel == null) {
      return null;
    }
    if (revisionField.isSelected()) {
      return null;
    }
    return selectionModel.getRange();
  }

  public void reset() {
    // Returns to HEAD, clears the spinner and drops the model's range.
    revisionField.select();
    this.revisionSpinner.setValue((Integer) null);
    if (selectionModel != null) {
      selectionModel.setRange(null);
    }
  }

  @Nullable
  public Long getRevisionValue(String prefix) throws ValidationException {
    if (revisionField.isSelected()) {
      return null;
    }

    // A peg value is expected only while the spinner is enabled; Preconditions.check asserts this.
    Long range = Revision3.valueOrDefault(getRange(), null);
    if (range != null) {
      Preconditions.check(this.revisionSpinner.isEnabled());
    }

    int revision = this.revisionSpinner.getValue(prefix);
    // The explicit revision may not exceed the peg value: with peg 100, the value 150 throws, with
    // the prefix leading the message, while 100 passes.
    if (range != null && range < revision) {
      throw new ValidationException(prefix + " The revision must be less or equal than the peg-revision.");
    }

    return (long) revision;
  }

  public void registerCheckers(final EditorRegistry registry) {
    // Both the explicit option and the spinner field report to checkEditor.
    registry.registerCheckingEditor(this.textField, this);
    registry.registerCheckingEditor(this.revisionSpinner.getTextField(), this);
  }

  @Nullable
  public String getRevisionText() {
    return this.revisionSpinner.getTextField().getText();
  }

  /**
   * Unlike updateState, this looks only at the selected option and ignores both setActive and the
   * control's enabled state.
   */
  private void refreshEnabled() {
    boolean enabled = this.textField.isSelected();
    this.revisionSpinner.setEnabled(enabled);

    if (pegButton != null) {
      pegButton.setEnabled(enabled);
    }
  }

}
