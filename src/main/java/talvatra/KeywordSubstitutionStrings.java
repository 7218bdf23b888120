/*
 * Holds the fixed English texts of the keyword substitution dialog: its title, action name,
 * description and the six keyword labels. localizedTitle localizes the short label "Keyword
 * Substitution" rather than the text that title returns.
 */
package talvatra;

public final class KeywordSubstitutionStrings {

  public static String localizedTitle() {
    return Strings.localize("Keyword Substitution");
  }

  public static String title() {
    return "Change Keyword Substitution";
  }

  public static String actionName() {
    return "Change Keyword Substitution";
  }

  public static String description() {
    return "Select the keyword substitution option to set or unset.";
  }

  public static String dateLabel() {
    return "Date";
  }

  public static String revisionLabel() {
    return "Revision";
  }

  public static String authorLabel() {
    return "Author";
  }

  public static String urlLabel() {
    return "URL";
  }

  public static String idLabel() {
    return "ID";
  }

  public static String headerLabel() {
    return "Header";
  }
}
