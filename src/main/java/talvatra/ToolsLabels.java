/*
 * Provides fixed labels, messages and the title for the external tools settings page, plus a text
 * for a modifier-key combination.
 */
package talvatra;

final class ToolsLabels {
   public static String getNameLabel() {
      return "Name";
   }

   public static String getPatternLabel() {
      return "Pattern";
   }

   /**
    * Joins the primary and secondary modifier names from KeyNames with " + "; for example, names A
    * and B give "A + B".
    */
   public static String getModifierCombo() {
      return String.valueOf(KeyNames.getPrimaryModifier()) + " + " + String.valueOf(KeyNames.getSecondaryModifier());
   }

   public static String getCommandLabel() {
      return "Command";
   }

   public static String getKeystrokeLabel() {
      return "Keyboard Shortcut";
   }

   public static String getDescription() {
      return "Define external tools which will show up in the Tools menu. Those marked with a leading * in front of the name can be used by the Open command.";
   }

   public static String getNameRequiredMessage() {
      return "Please enter the name for this command.";
   }

   public static String getTitle() {
      return "Tools";
   }
}
