/*
 * Supplies the labels, titles and hints used by the property dialogs. Only getTitle and
 * getDialogTitle pass their text through Strings.localize. Every other getter returns its literal
 * unchanged, and callers such as the set-property dialog localize some of them themselves. The
 * column getters return the same text as the matching label getters, so changing a label also
 * changes its column header.
 */
package talvatra;

public final class EditPropertiesTexts {

	public static String getTitle() {
		return Strings.localize("Edit Properties");
	}

	/**
	 * The file name is placed between single quotes exactly as given, and a null name yields the
	 * text null.
	 */
	public static String getTitleFor(String file) {
		return "Edit Properties of '" + file + "'";
	}

	public static String getNameLabel() {
		return "Name";
	}

	public static String getBaseValueLabel() {
		return "Base Value";
	}

	public static String getCurrentValueLabel() {
		return "Current Value";
	}

	public static String getOldValueLabel() {
		return "Old Value";
	}

	public static String getNewValueLabel() {
		return "New Value";
	}

	public static String getNameColumn() {
		return getNameLabel();
	}

	public static String getValueLabel() {
		return "Value";
	}

	public static String getCurrentValueColumn() {
		return getCurrentValueLabel();
	}

	public static String getBaseValueColumn() {
		return getBaseValueLabel();
	}

	public static String getRevertLabel() {
		return "Revert";
	}

	public static String getDialogTitle() {
		return Strings.localize(getDialogTitleKey());
	}

	/**
	 * Returns the untranslated key. getDialogTitle localizes it, while the set-property dialog
	 * passes it raw as its title and as the caption of its confirmations.
	 */
	public static String getDialogTitleKey() {
		return "Set or Delete Property";
	}

	public static String getActionDescription() {
		return "Set or delete SVN property";
	}

	public static String getSelectNameHint() {
		return "Select (or enter) the property name. To set a new property, provide its value.";
	}

	public static String getPropertyLabel() {
		return "Property";
	}

	public static String getIncludeDirectoryLabel() {
		return "Include this directory";
	}

	public static String getSetValueToLabel() {
		return "Set Value To";
	}

	public static String getSetBooleanLabel() {
		return "Set boolean property";
	}

	public static String getDeletePropertyLabel() {
		return "Delete property";
	}

	public static String getForceLabel() {
		return "Force (skip checks)";
	}

	public static String getCompareTitle() {
		return "Property Compare";
	}

	public static String getStateLabel() {
		return "State";
	}
}
