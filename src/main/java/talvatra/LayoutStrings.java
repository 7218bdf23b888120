/*
 * Supplies the fixed English texts for configuring and dismissing a tag-branch layout. Only the
 * configure-layout button text passes through Strings.localize. The dismiss message embeds the
 * project root as formatted by RevisionFormatter.INSTANCE.
 */
package talvatra;

public final class LayoutStrings
{
  public static String getConfigureTitle()
  {
    return "Configure Tag-Branch-Layout";
  }

  public static String getLayoutHint()
  {
    return "Use the following layout";
  }

  public static String getNoLayoutText()
  {
    return "Do not work with tags and branches for this project root";
  }


  public static String getProjectRootLabel()
  {
    return "Project Root";
  }

  public static String getTrunkLabel()
  {
    return "Trunk";
  }

  public static String getBranchesLabel()
  {
    return "Branches";
  }

  public static String getTagsLabel()
  {
    return "Tags";
  }


  public static String getConfigureHeader()
  {
    return "Configure the tag-branch-layout";
  }

  public static String getConfigureDescription()
  {
    return "Define where the trunk, branches and tags for the project are located in the repository.";
  }

  public static String getRelativeHint()
  {
    return "Trunk, branches and tags must be specified relative to the above Project Root.";
  }

  public static String getWildcardHint()
  {
    return "For 'Branches' and 'Tags' you can specify multiple paths, separated by comma. Wildcard symbols '*' and '?' are allowed. The paths are evaluated in the specified order.";
  }

  public static String getConfigureLayoutButton()
  {
    // The only text here that goes through Strings.localize; the others are returned as written.
    return Strings.localize("Configure Layout");
  }


  public static String getDismissTitle()
  {
    // The dismiss dialog title reuses the dismiss label, so changing that label changes the title
    // too.
    return getDismissLayoutLabel();
  }

  public static String getDismissLayoutLabel()
  {
    return "Dismiss Layout";
  }

  public static String getDismissMessage(SvnUrl projectRoot)
  {
    // The root goes through the shared RevisionFormatter's formatLabel rather than being
    // concatenated directly.
    return "Do you really want to dismiss the Tag-Branch-Layout for " + RevisionFormatter.INSTANCE.formatLabel(projectRoot) + "?";
  }

  public static String getDismissButton()
  {
    return "Dismiss";
  }

  public static String getDismissWarning()
  {
    return "Dismissing a layout can be necessary to get rid of a \"deeper\" layout in favor of its parent layout.";
  }

  public static String getMakeDefaultLabel()
  {
    return "Make this configuration the default";
  }

}
