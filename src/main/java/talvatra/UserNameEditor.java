/*
 * Credentials panel with a user name field, a password field and a save-password checkbox.
 * createControl builds the widgets, so it must run before applyState, registerCheckers,
 * restoreValue or getValue. Credentials apply only while enabled and, when a checkingEditor is
 * present, only while its second option is selected; otherwise getValue returns null and saveInto
 * clears the password. restoreValue fills the fields from a PasswordEntry and records the
 * displayed password as the saved value.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UserNameEditor implements CheckingEditor {
  private final String userName;
  @NotNull
  private final PasswordStore editorStore;

  private ScanPanelModel checkingEditor;
  private RevisionTextModel userNameEditor;
  private PasswordField passwordEditor;
  private CheckBoxControl domainEditor;

  /**
   * Password text as displayed right after restoreValue, returned by getSavedValue.
   */
  private String savedValue;

  private boolean enabled = true;

  public UserNameEditor(String userName, @NotNull PasswordStore passwordStore) {
    this.userName = userName;
    editorStore = passwordStore;
  }

  @Override
  public void checkEditor(@NotNull Editor editor) throws ValidationException {
    if (editor == userNameEditor) {
      String text = getValue();
      // A null value means the credentials do not apply, so it passes; only an empty user name is
      // rejected.
      if (text != null && text.length() == 0) {
        throw new ValidationException("Please enter the user name.");
      }
    }
  }

  @Nullable
  public String getValue() {
    return enabled && (checkingEditor == null || checkingEditor.isSecondSelected()) ?
        userNameEditor.getText() :
        null;
  }

  public Control createControl(final LayoutMetrics prefs, Composite parent) {
    final Composite panel = CompositeUtils.createComposite(parent);
    createWidgets(panel);

    final GridLayoutHelper helper = GridLayoutHelper.create(panel);
    helper.setSpacing(false);
    helper.addRow();

    helper.addColumn();
    helper.addColumn();
    helper.addColumnGap();
    helper.addColumn();
    helper.addColumnGap();
    helper.addColumn();
    helper.add(userNameEditor, 0, 0);
    helper.add(passwordEditor, 2, 0);
    helper.add(domainEditor, 4, 2);

    return panel;
  }

  private void createWidgets(Composite parent) {
    userNameEditor = RevisionTextModel.create(CommonLabels.getUserName(), parent);
    passwordEditor = new PasswordField(CommonLabels.getPassword(), parent);
    domainEditor = new CheckBoxControl(UiLabels.getSavePasswordLabel(), parent);

    // Both text fields are sized to 12 columns.
    userNameEditor.setColumns(12);
    passwordEditor.setColumns(12);
  }

  public void applyState(Settings2 state) {
    if (checkingEditor != null) {
      checkingEditor.bind(state);
    }
    userNameEditor.bind(state);
    passwordEditor.bind(state);
    domainEditor.bind(state);
  }

  public void registerCheckers(final EditorRegistry registry) {
    registry.registerCheckingEditor(userNameEditor, this);
    if (checkingEditor != null) {
      registry.registerCheckingEditor(checkingEditor, this);
    }
  }

  public void saveInto(final PasswordEntry state, final Runnable callback) {
    if (enabled && (checkingEditor == null || checkingEditor.isSecondSelected())) {
      // The typed password goes into the entry first.
      state.setPassword(PassphraseUtils.getFieldText(passwordEditor));

      // With saving unchecked, the callback runs at once; otherwise store receives the password
      // store and the callback.
      if (!domainEditor.isChecked()) {
        callback.run();
        return;
      }

      state.store(editorStore, callback);
    } else {
      // The credentials are not in use, so the password is cleared and the callback runs.
      state.setPassword((String) null);
      callback.run();
    }
  }

  public void restoreValue(@Nullable final String userName, @NotNull final PasswordEntry store) {
    userNameEditor.setText(userName);

    PassphraseUtils.displayPassphrase(passwordEditor, store);

    // Read back from the field after it was filled, so it matches what the field shows.
    savedValue = passwordEditor.getPasswordText();

    domainEditor.setChecked(store.isStored());
  }

  public void focusEmptyField() {
    // A null user name gets the focus; otherwise the password field does.
    if (userNameEditor.getText() == null) {
      userNameEditor.setFocus();
    } else {
      passwordEditor.setFocus();
    }
  }

  public String getSavedValue() {
    return savedValue;
  }
}
