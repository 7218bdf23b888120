/*
 * Supplies the fixed English strings for the open-project, manage-as-project and reset-settings
 * dialogs. The getLocalized variants and getOpenProjectChoiceTitle pass their text through
 * Strings.localize, and the other getters return it raw.
 */
package talvatra;

import com.miratra.talvatra.ActionIds;

public final class ProjectDialogTexts {

	public static String getOpenProjectTitle() {
		return "Open Project";
	}

	public static String getProjectNameLabel() {
		return "Project Name";
	}

	public static String getOpenWorkingCopyTitle() {
		return "Open Working Copy";
	}

	public static String getOpenProjectChoiceTitle() {
		// The title is taken from the shared action label rather than a literal, then localized.
		return Strings.localize(ActionLabels.getOpenOrManageLabel());
	}

	public static String getOpenWindowQuestion() {
		return "Where do you want to open the project?";
	}

	public static String getCloseWarning() {
		return "The current project will be closed if you choose to open in this window.";
	}

	public static String getNewWindowLabel() {
		return "New Window";
	}

	public static String getThisWindowLabel() {
		return "This Window";
	}

	/**
	 * Wraps getOpenWorkingCopyTitle, so the raw and localized titles share one source text.
	 */
	public static String getLocalizedOpenWorkingCopyTitle() {
		return Strings.localize(getOpenWorkingCopyTitle());
	}

	public static String getLocalizedResetLabel() {
		return Strings.localize("Reset");
	}

	public static String getResetToDefaultsLabel() {
		return "Reset to Defaults";
	}

	/**
	 * The count is inserted as is into fixed plural wording. For example, 3 gives "...the settings
	 * of 3 selected projects to the Project Default Settings?".
	 */
	public static String getResetConfirmation(int projectCount) {
		return "Do you want to reset the settings of " + projectCount + " selected projects to the Project Default Settings?";
	}

	public static String getResetScopeNote(MenuModel menu) {
		// The menu item name is looked up from the given menu model on each call, so the note
		// names the PROJECT_SETTINGS item by whatever label that model gives it.
		return "This will include visual settings like table column layout and sorting as well as non-visual settings which can be found in " + menu.getMenuItemName(ActionIds.PROJECT_SETTINGS) + ".";
	}

	public static String getResetLabel() {
		return "Reset";
	}

	public static String getLocalizedManageAsProjectTitle() {
		return Strings.localize("Manage As Project");
	}

	public static String getManageAsProjectLabel() {
		return "Manage as Project";
	}

	public static String getManageAsProjectTitle() {
		return "Manage as a Project";
	}

	public static String getProjectNamePrompt() {
		return "Please enter a project name. The currently open working copy will be managed under the name that you provide.";
	}

	public static String getManageWorkingCopyTitle() {
		return "Manage This Working Copy as a Project";
	}
}
