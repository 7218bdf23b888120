/*
 * Supplies the display texts for project actions. The rename and create-group labels go through
 * Strings.localize, while the open-or-manage label is returned unchanged.
 */
package talvatra;

public final class ActionLabels {
    public static String getOpenOrManageLabel() {
        return "Open or Manage Projects";
    }

    public static String getRenameLabel() {
        return Strings.localize("Rename");
    }

    public static String getCreateGroupLabel() {
        return Strings.localize(getCreateGroupName());
    }

    public static String getCreateGroupName() {
        return "Create Group";
    }
}
