/*
 * Static text accessors for the transaction views, each returning a fixed literal, some of them
 * through Strings.localize.
 */
package talvatra;

/**
 * Text for the transaction views; only some entries go through Strings.localize, and the rest
 * return the literal as is.
 */
public final class TransactionSettingsTexts {
   public static String refreshLabel() {
      return "Refresh";
   }

   public static String displayLabel() {
      return "Display";
   }

   public static String configureWatchedUrlsLabel() {
      // Localizes the same literal that configureWatchedUrlsTitle returns, whereas the configure
      // dialog uses the title unlocalized.
      return Strings.localize(configureWatchedUrlsTitle());
   }

   public static String configureWatchedUrlsTitle() {
      // The configure dialog passes this both to its super constructor and to setTitle.
      return "Configure Watched URLs";
   }

   public static String settingsLabel() {
      // One of only two entries routed through Strings.localize.
      return Strings.localize("Settings");
   }

   public static String refreshAfterLoadDescription() {
      return "Refresh after loading project";
   }

   public static String refreshAfterCommandDescription() {
      return "Refresh after a command changed the working copy";
   }

   public static String repeatedRefreshDescription() {
      return "Repeatedly refresh transactions (using interval specified in the Preferences)";
   }

   public static String additionalWatchedUrlsDescription() {
      // Used unlocalized as the configure dialog's description.
      return "Beside the automatically watched repository of the project root you can specify additional repository URLs to watch. For example, it could be useful to watch repository URLs of externals.";
   }

   public static String showBranchesAndTagsLabel() {
      return "Show Branches and Tags";
   }

   public static String showBranchTransactionsDescription() {
      return "Show also transactions from branches and from tag creation.";
   }

   public static String showAdditionalWatchedUrlsLabel() {
      return "Show Additional Watched URLs";
   }
}
