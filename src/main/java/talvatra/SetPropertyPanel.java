/*
 * Dialog that collects one property name and an action: set a typed value, set a boolean flag, or
 * delete the property. It also collects depth, include-directory and force options.
 * createDialogArea builds the controls and wires listeners that keep visibility and enablement in
 * step with the chosen name and action. okPressed copies the choices into fields read by the
 * getters. It may then open up to two confirmation dialogs, each of which resumes the chain
 * through a callback action before the base OK handling finishes.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SetPropertyPanel extends BaseDialog implements CheckingEditor {
	private final boolean directory;
	/**
	 * Depth chooser. Its depth becomes valueMode on OK, and for directories it decides whether the
	 * include-directory box is editable.
	 */
	private final DepthChooser valueEditor;
	private final Collection properties;
	private RepoUrlField nameField;
	private ComboWidget setValueRadio;
	private ComboWidget setBooleanRadio;
	private ComboWidget deleteRadio;
	private TextAreaField valueField;
	private CheckBoxControl includeDirectoryBox;
	private CheckBoxControl forceBox;
	/**
	 * The fields from here on are filled only by okPressed; until then the getters return null or
	 * false.
	 */
	private boolean force;
	private boolean includeDirectory;
	private String propertyName;
	private String propertyValue;
	private Depth3 valueMode;

	public SetPropertyPanel(
			boolean directory,
			@NotNull EnabledProvider enabledProvider,
			@NotNull Selection3 selection,
			@NotNull ActionContext2 context,
			@NotNull Collection properties
	) {
		// Passes the description and the name hint to the base dialog and registers the selection
		// under the properties.set setting key. The title is set from the untranslated key.
		super(268437616, "suPropertiesSet", EditPropertiesTexts.getActionDescription(), EditPropertiesTexts.getSelectNameHint(), context);
		this.directory = directory;
		this.properties = properties;
		this.valueEditor = new DepthChooser(enabledProvider);
		setTitle(EditPropertiesTexts.getDialogTitleKey());
		addSetting("properties.set", selection);
	}

	@Override
	public void checkEditor(@NotNull Editor editor) throws ValidationException {
		// The name editor fails while it has no value. Editors other than the name field and value
		// field pass unchecked.
		if (editor == nameField) {
			if (nameField.getValueOrNull() == null) {
				throw new ValidationException("Please enter or select the property name.");
			}
		} else if (editor == valueField) {
			String name = nameField.getText();
			String value = valueField.getText();
			// Only names accepted as SVN properties are checked. The value is passed to
			// setPropertyValue with an empty path, and a SubversionException means the value is
			// rejected.
			if (SvnProperty.isValidName(name)) {
				try {
					if (!directory) {
						PropertyAddEditDialog.setPropertyValue(NodeInfo.FILE, "", name, value, null, forceBox.isChecked());
					} else {
						// For a directory the value is first tried as a directory node. If that
						// fails it is tried as a file node, and only a second failure reports an
						// invalid value.
						try {
							PropertyAddEditDialog.setPropertyValue(NodeInfo.DIR, "", name, value, null, forceBox.isChecked());
						} catch (SubversionException e) {
							PropertyAddEditDialog.setPropertyValue(NodeInfo.FILE, "", name, value, null, forceBox.isChecked());
						}
					}
				} catch (SubversionException e) {
					throw new ValidationException("Invalid value for SVN-internal property.");
				}
			}
		}
	}

	@Override
	@NotNull
	protected Control createDialogArea(@NotNull Composite parent) {
		Composite content = CompositeUtils.createComposite(parent);
		this.nameField = new RepoUrlField(EditPropertiesTexts.getPropertyLabel(), content);
		this.nameField.setItems(getPropertyNames(this.properties), "");

		ButtonGroup valueRadioGroup = new ButtonGroup();
		this.setValueRadio = new ComboWidget(Strings.localize(EditPropertiesTexts.getSetValueToLabel()), valueRadioGroup, content);
		this.setBooleanRadio = new ComboWidget(EditPropertiesTexts.getSetBooleanLabel(), valueRadioGroup, content);
		this.deleteRadio = new ComboWidget(EditPropertiesTexts.getDeletePropertyLabel(), valueRadioGroup, content);

		this.valueField = new TextAreaField(null, true, 250, 80, content);
		// This panel creates includeDirectoryBox, so it must be built before updateValueState or
		// the settings bindings touch that box.
		Control directoryControls = this.createDirectoryPanel(content);
		this.forceBox = new CheckBoxControl(EditPropertiesTexts.getForceLabel(), content);
		this.forceBox.setChecked(false);
		this.valueEditor.addDepthListener(this::updateValueState);
		// Each name change refreshes which radios are visible and reloads the stored value for
		// that name.
		this.nameField.addChangeListener((EditorChangeListener) dialog -> this.updateControlStates());
		this.nameField.focus();
		// Set-value is selected before the first updateControlStates. That call switches to the
		// boolean radio when the initial name is a boolean property.
		this.setValueRadio.select();
		this.updateControlStates();

		EditorChangeListener updateListener = dialog -> this.updateValueState();
		this.setValueRadio.addListener(updateListener);
		this.setBooleanRadio.addListener(updateListener);
		this.deleteRadio.addListener(updateListener);

		this.getEditorRegistry().registerCheckingEditor(this.nameField, this);
		this.getEditorRegistry().registerCheckingEditor(this.valueField, this);
		// The value check reads nameField and forceBox, and both already exist at this point.
		this.getEditorRegistry().registerCheckingEditor(this.forceBox, this);
		this.getEditorRegistry().registerCheckingEditor(this.deleteRadio, this);

		this.updateValueState();
		// A file has no depth to choose, so the depth is fixed at EMPTY.
		if (!this.directory) {
			this.valueEditor.setDepth(Depth3.EMPTY);
		}

		this.nameField.setBinding(this.settings);
		this.setValueRadio.bindTo(this.settings);
		this.setBooleanRadio.bindTo(this.settings);
		this.deleteRadio.bindTo(this.settings);
		this.valueEditor.setLayoutData(this.settings);
		this.includeDirectoryBox.bind(this.settings);
		this.forceBox.bind(this.settings);

		// The grid has three columns (fixed, gap, fill) and rows 0 to 10. Gaps sit on the odd
		// indexes, and row 4 is the stretching row that holds the value field.
		GridLayoutHelper layout = GridLayoutHelper.create(content);
		layout.addColumn();
		layout.addColumnGap();
		layout.addFillColumn();
		layout.addRow();
		layout.addGap();
		layout.addRow();
		layout.addGap();
		layout.addFillRow();
		layout.addGap();
		layout.addRow();
		layout.addLargeGap();
		layout.addRow();
		layout.addLargeGap();
		layout.addRow();

		layout.add(this.nameField, 0, 0);
		// Both radios are placed in the same cell of row 2, and updateControlStates keeps only one
		// of them visible.
		layout.add(this.setValueRadio, 2, 0, 1, 3);
		layout.add(this.setBooleanRadio, 2, 0, 1, 3);
		layout.add(this.valueField.getControl(), 4, 2);
		layout.add(this.deleteRadio, 6, 0, 1, 3);
		layout.add(directoryControls, 8, 0, 1, 3);
		layout.add(this.forceBox, 10, 0, 1, 3);
		return content;
	}

	@Override
	protected void okPressed() {
		// All choices are captured before any confirmation, so the getters hold them even when a
		// callback finishes the dialog.
		this.propertyName = this.nameField.getValueOrNull();
		if (this.setValueRadio.isSelected()) {
			// Set-value stores the text as typed, boolean set stores an empty string and delete
			// stores null, so callers can tell the three actions apart by the value.
			this.propertyValue = this.valueField.getText();
		} else if (this.setBooleanRadio.isSelected()) {
			this.propertyValue = "";
		} else {
			this.propertyValue = null;
		}

		this.valueMode = this.valueEditor.getDepth();
		this.force = this.forceBox.isChecked();
		this.includeDirectory = this.includeDirectoryBox.isChecked();
		// An empty value with set-value selected asks for confirmation first. Choosing Continue
		// runs ContinueSetAction, which resumes at confirmMergeInfoDelete.
		if (this.setValueRadio.isSelected() && this.valueField.getValueOrNull() == null) {
			new CheckboxDialog(
					null,
					EditPropertiesTexts.getDialogTitleKey(),
					"No property value specified, do you want to continue?",
					"You have specified no property value to set. TalvaTra can set the propery value blank, but you probably might want to remove the property at all. In this case choose '" + EditPropertiesTexts.getDeletePropertyLabel() + "'.",
					"Continue",
					false,
					this.getContext()
			).open(new ContinueSetAction(this));
		} else {
			this.confirmMergeInfoDelete();
		}
	}

	@Nullable
	public String getPropertyName() {
		return this.propertyName;
	}

	@Nullable
	public String getPropertyValue() {
		return this.propertyValue;
	}

	public Depth3 getValueMode() {
		return this.valueMode;
	}

	public boolean isForce() {
		return this.force;
	}

	public boolean isIncludeDirectory() {
		return this.includeDirectory;
	}

	@NotNull
	public static List getPropertyNames(Collection properties) {
		List names = new ArrayList();
		names.add("svn:eol-style");
		names.add("svn:executable");
		names.add("svn:externals");
		names.add("svn:ignore");
		names.add("svn:keywords");
		names.add("svn:mergeinfo");
		names.add("svn:mime-type");
		names.add("svn:needs-lock");
		Collections.sort(names);
		Iterator iterator = properties.iterator();

		while (iterator.hasNext()) {
			SvnProperty property = (SvnProperty) iterator.next();
			String propertyName = property.getName();
			if (!names.contains(propertyName)) {
				names.add(propertyName);
			}
		}

		return names;
	}

	/**
	 * Deleting svn:mergeinfo with the include-directory box checked asks first and, on Continue,
	 * finishes through ConfirmDeleteAction. Any other choice goes straight to the base OK
	 * handling.
	 */
	final void confirmMergeInfoDelete() {
		if (this.deleteRadio.isSelected() && "svn:mergeinfo".equals(this.nameField.getText()) && this.includeDirectoryBox.isChecked()) {
			String title = String.format("Do you actually want to delete the '%s' also for the currently selected directory?", "svn:mergeinfo");
			String message = String.format(
					"Typically this command is used to get rid of '%s' for child directories and files. So '%s' should not be selected.",
					"svn:mergeinfo",
					EditPropertiesTexts.getIncludeDirectoryLabel()
			);
			new CheckboxDialog(null, EditPropertiesTexts.getDialogTitleKey(), title, message, "Continue", false, this.getContext()).open(new ConfirmDeleteAction(this));
		} else {
			super.okPressed();
		}
	}

	/**
	 * Finds the first property whose name equals the typed name. With no match, or for a binary
	 * property whose value string is null, the field is set to null.
	 */
	private void loadValueForName() {
		String propertyName = this.nameField.getText();
		Iterator iterator = this.properties.iterator();

		SvnProperty property;
		do {
			if (!iterator.hasNext()) {
				this.valueField.setText(null);
				return;
			}

			property = (SvnProperty) iterator.next();
		} while (!Objects.equals(propertyName, property.getName()));

		this.valueField.setText(property.getValueString());
	}

	private Control createDirectoryPanel(Composite parent) {
		Composite panel = CompositeUtils.createComposite(parent);
		LayoutInsets layoutData = new LayoutInsets();
		Control depthEditor = this.valueEditor.createControl(layoutData, panel);
		this.includeDirectoryBox = new CheckBoxControl(EditPropertiesTexts.getIncludeDirectoryLabel(), panel);
		// The include-directory box starts checked. The depth control spans row 0, and the box
		// sits in the fill column of row 2.
		this.includeDirectoryBox.setChecked(true);
		GridLayoutHelper layout = GridLayoutHelper.create(panel);
		layout.addColumn();
		layout.addColumnGap();
		layout.addFillColumn();
		layout.addRow();
		layout.addGap();
		layout.addRow();
		layout.add(depthEditor, 0, 0, 1, 3);
		layout.add(this.includeDirectoryBox.getControl(), 2, 2);
		return panel;
	}

	private void updateControlStates() {
		// For boolean properties the value field and the set-value radio are hidden, and a
		// set-value selection moves to the boolean radio. Otherwise the reverse happens, and the
		// stored value for the name replaces whatever the field held. Example: typing
		// svn:executable while set-value is chosen selects the boolean radio.
		if (isBooleanProperty(this.nameField.getText())) {
			if (this.setValueRadio.isSelected()) {
				this.setBooleanRadio.select();
			}

			this.valueField.setVisible(false);
			this.setValueRadio.setVisible(false);
			this.setBooleanRadio.setVisible(true);
		} else {
			if (this.setBooleanRadio.isSelected()) {
				this.setValueRadio.select();
			}

			this.setBooleanRadio.setVisible(false);
			this.setValueRadio.setVisible(true);
			this.loadValueForName();
			this.valueField.setVisible(true);
		}
	}

	private void updateValueState() {
		this.valueField.setEnabled(this.setValueRadio.isSelected());
		if (this.directory) {
			this.valueEditor.setEnabled(true);
			// For a directory the include box is editable only when the depth is not EMPTY, and at
			// EMPTY it is forced checked. For a file both controls are disabled and the box is
			// unchecked, so includeDirectory reads false.
			boolean withDepth = this.valueEditor.getDepth() != Depth3.EMPTY;
			this.includeDirectoryBox.setEnabled(withDepth);
			if (!withDepth) {
				this.includeDirectoryBox.setChecked(true);
			}
		} else {
			this.valueEditor.setEnabled(false);
			this.includeDirectoryBox.setEnabled(false);
			this.includeDirectoryBox.setChecked(false);
		}
	}

	private static boolean isBooleanProperty(String propertyName) {
		return "svn:executable".equals(propertyName) || "svn:needs-lock".equals(propertyName);
	}

	// Completes the dialog with the base behaviour, skipping the confirmations above.
	final void proceedOk() {
		super.okPressed();
	}
}
