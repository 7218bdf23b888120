/*
 * Dialog for adding or editing one SVN property's name and value. The isEdit flag picks the titles
 * and labels, and decides whether a read-only old-value area appears. In add mode the name field
 * offers the existing names and copies the value of a matching one. checkEditor revalidates on
 * every name or value change: entry properties go through PropertyValidator, first strictly and
 * then with validation skipped, and the outcome becomes a warning or an error. The base class's
 * load, validate and save hooks cast their data to PropertyDraft. Saving either stores the draft
 * directly or, when strict validation fails, asks for confirmation through a ForceSaveAction.
 */
package talvatra;

import java.util.Collection;
import java.util.Objects;
import java.util.function.Consumer;

import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PropertyAddEditDialog extends EditDialogBase implements CheckingEditor {
  private final boolean isEdit;

  @NotNull
  private final Collection existingProperties;

  @NotNull
  private final ActionContext2 context;

  @NotNull
  private final String path;

  @NotNull
  private final NodeInfo target;

  @NotNull
  private final PropertyContentSource valueSource;

  /**
   * Holds the raw bytes of a binary draft set by loadProperty, or null for text. While it is set,
   * the value field is read-only and storeProperty writes these bytes instead of the field's text.
   */
  private byte[] binaryValue;

  @Nullable
  private RepoUrlField nameField;

  @Nullable
  private TextAreaField valueField;

  @Nullable
  private TextAreaField oldValueField;

  public static void setPropertyValue(final NodeInfo target,
                                      final String path,
                                      final String name,
                                      String value,
                                      @Nullable final ContentReader source,
                                      final boolean skipValidation) throws SubversionException {
    // Delegates to PropertyValidator with the arguments reordered. A SubversionException from it
    // means the value was rejected.
    PropertyValidator.createValidatedProperty(path, target, name, value, skipValidation, source);
  }

  public PropertyAddEditDialog(final boolean isEdit,
                               String path,
                               Collection existingProperties,
                               NodeInfo target,
                               PropertyContentSource valueSource,
                               ActionContext2 context) {
    super(
      "suPropertiesAddEdit",
      isEdit ? "Edit SVN-property" : "Add SVN-property",
      "Enter the name of the SVN-property and its value.",
      isEdit ? Strings.editText() : Strings.addText(),
      context
    );

    this.isEdit = isEdit;

    this.existingProperties = existingProperties;
    this.context = context;

    this.path = path;
    this.target = target;
    this.valueSource = valueSource;
  }

  @Override
  public void checkEditor(@NotNull final Editor editor) throws ValidationException {
    // Only the name and value fields are registered with this checker. Any other editor is
    // ignored.
    if (editor == nameField || editor == valueField) {
      String name = nameField.getTextOrNull();
      if (name == null) {
        throw new ValidationException("Please enter the name of the SVN-property.");
      } else {
        // Clears the previous warning before re-evaluating, so a stale message does not outlive
        // the change that caused it.
        clearWarning();

        String value = valueField.getText();
        if (SvnProperty.isEntryProperty(name)) {
          try {
            // Entry properties are checked strictly first. If that passes with an empty value, the
            // empty-value warning is shown and the method returns.
            setPropertyValue(target, path, name, value, null, false);
            if (value.isEmpty()) {
              setWarning("You have specified no property value to set.");
              return;
            }
          } catch (SubversionException e) {
            try {
              // If the strict check failed, the value is retried with validation skipped. Passing
              // it yields only a warning, and failing it as well raises an error that blocks the
              // dialog.
              setPropertyValue(target, path, name, value, null, true);
              setWarning(
                "The specified property value is invalid. You can set this value anyway, but behavior might be unexpected."
              );
              return;
            } catch (SubversionException e2) {
              throw new ValidationException("Invalid value for SVN-internal property.");
            }
          }
        }

        // Other names end here, and so do entry properties that passed strictly with a non-empty
        // value. An empty value warns, anything else clears the warning.
        if (value.isEmpty()) {
          setWarning("You have specified no property value to set.");
        } else {
          setWarning((String)null);
        }
      }
    }
  }

  protected void validateName(@NotNull final PropertyDraft draft) throws ValidationException {
    final String name = Preconditions.checkNotNull(nameField.getTextOrNull());

    // Throws when the draft passed in already carries the entered name.
    final boolean exists = draft.getName().equals(name);
    if (exists) {
      throw new ValidationException("There already exists a property with name '" + name + "'.");
    }
  }

  @Override
  protected void focusInitialField() {
    nameField.setFocus();
  }

  protected void loadProperty(@NotNull final PropertyDraft draft) {
    // oldValueField is created only in edit mode, so loading a draft requires an edit dialog.
    Preconditions.checkNotNull(oldValueField);

    nameField.setText(draft.getName());
    // A binary value is shown in formatted form in both fields, and the value field is then made
    // read-only.
    if (draft.isBinary()) {
      binaryValue = draft.getBinaryValue();
      valueField.setText(PropertyValueColumn.format(binaryValue));
      oldValueField.setText(PropertyValueColumn.format(binaryValue));
    } else {
      // Resetting binaryValue keeps bytes from an earlier binary load from being saved over a text
      // draft.
      binaryValue = null;
      valueField.setText(draft.getStringValue());
      oldValueField.setText(draft.getOldValue());
    }
    valueField.setEditable(binaryValue == null);
  }

  protected void saveProperty(@Nullable final PropertyDraft draft, final Consumer consumer) {
    final String name = nameField.getText();
    final String value = valueField.getText();

    // Only entry properties are validated on save, this time with the value source as content.
    // Other names are stored directly.
    if (SvnProperty.isEntryProperty(name)) {
      try {
        setPropertyValue(target, path, name, value, valueSource, false);
      } catch (SubversionException e) {
        CheckboxDialog checkboxDialog = new CheckboxDialog(
          null,
          "Edit Properties",
          "The property value you are going to set is invalid.",
          "You can choose to set this value anyway, but behavior might be unexpected.",
          "Set Value",
          true,
          context
        );
        // On failure, a confirmation dialog opens with a ForceSaveAction that carries everything
        // needed to finish the save. The return skips storing for now.
        checkboxDialog.open(new ForceSaveAction(this, draft, name, value, consumer));
        return;
      }
    }

    storeProperty(draft, name, value, consumer);
  }

  @Override
  @NotNull
  protected Control createContents(@NotNull final Composite composite) {
    final Composite topComposite = CompositeUtils.createComposite(composite);

    nameField = new RepoUrlField(PropertyLabels.nameLabel(), topComposite);
    nameField.createControls();
    valueField = new TextAreaField(
      isEdit ? PropertyLabels.editValueLabel() : PropertyLabels.addValueLabel(),
      false,
      400,
      120,
      topComposite
    );
    valueField.configure(false, false);

    final EditorRegistry editorRegistry = getEditorRegistry();
    // Registers both fields so checkEditor runs on their changes.
    registerEditors(editorRegistry);

    nameField.addChangeListener(changeListener);
    valueField.setValidator(changeListener);

    final GridLayoutHelper helper = GridLayoutHelper.create(topComposite);
    helper.setMargins(true);

    helper.currentRow();

    helper.addGap();
    helper.currentRow();

    helper.addGap();
    helper.add(nameField, 0, 0);

    // The value's text and label take explicit rows 2 and 3, each spanning three columns. The
    // old-value area uses rows 5 and 6.
    helper.add(valueField.getTextControl(), 2, 0, 1, 3, GridAlignment.FILL, GridAlignment.BEGIN);
    helper.add(valueField.getLabelControl(), 3, 0, 1, 3);

    if (isEdit) {
      // The old-value area exists only when editing and is always read-only.
      oldValueField = new TextAreaField(PropertyLabels.oldValueLabel(), false, 400, 120, topComposite);
      oldValueField.setEditable(false);

      helper.addGap();
      helper.currentRow();

      helper.addGap();
      helper.add(oldValueField.getTextControl(), 5, 0, 1, 3, GridAlignment.FILL, GridAlignment.BEGIN);
      helper.add(oldValueField.getLabelControl(), 6, 0, 1, 3);
    } else {
      // In add mode the name field lists the existing property names and starts empty, and
      // choosing a name loads its current value.
      nameField.setItems(PropertyNameChoices.of(existingProperties), "");
      nameField.addChangeListener(ignored -> updateValueFromName());
    }

    return topComposite;
  }

  void storeProperty(@Nullable PropertyDraft draft, String name, @Nullable String value, Consumer consumer) {
    if (draft == null) {
      // A null draft means a new property, so a fresh one is created.
      draft = new PropertyDraft();
    }

    draft.setName(name);

    // Store newlines as unix newlines.
    if (value != null) {
      // \r\n is replaced before a lone \r. For example, "a\r\nb\rc" becomes "a\nb\nc", whereas the
      // reverse order would turn "\r\n" into "\n\n".
      value = value.replace("\r\n", "\n").replace("\r", "\n");
    }

    // Binary drafts keep their raw bytes with the binary flag set. Text is encoded through
    // SvnProperty.encodeValue.
    draft.setValue(binaryValue != null ? binaryValue : SvnProperty.encodeValue(value), binaryValue != null);
    consumer.accept(draft);
  }

  private void updateValueFromName() {
    String name = nameField.getText();

    // The first property whose name matches supplies the value. With no match, the value field is
    // cleared.
    for (final PropertyDraft property : (Collection<PropertyDraft>)existingProperties) {
      if (Objects.equals(name, property.getName())) {
        valueField.setText(property.getStringValue());
        return;
      }
    }

    valueField.setText(null);
  }

  private void registerEditors(final EditorRegistry editorRegistry) {
    editorRegistry.registerCheckingEditor(nameField, this);
    editorRegistry.registerCheckingEditor(valueField, this);
  }

  @Override
  protected void validateData(@NotNull final Object data) throws ValidationException {
    // The base class hooks cast their data to PropertyDraft, so callers must pass drafts.
    validateName((PropertyDraft)data);
  }

  @Override
  protected void saveData(final Object data, final Consumer consumer) {
    saveProperty((PropertyDraft)data, consumer);
  }

  @Override
  protected void loadData(@NotNull final Object data) {
    loadProperty((PropertyDraft)data);
  }
}
