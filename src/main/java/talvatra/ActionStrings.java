/*
 * Supplies the fixed text for refresh, transaction, selection, rollback, update, merge,
 * read-marking and expand/collapse UI actions through static getters that hold no state, so
 * callers may use them in any order. Four of the getters route their text through
 * Strings.localize; the rest return the literal as written.
 */
package talvatra;

public final class ActionStrings {
   public static String getRefreshLabel() {
      return "Refresh";
   }

   /**
    * Descriptive text paired with getRefreshLabel; like that label, it is returned as written.
    */
   public static String getRefreshDescription() {
      return "Refresh revisions from repository.";
   }

   public static String getTransactionsLabel() {
      return "Transactions";
   }

   public static String getSelectInProjectLabel() {
      return "Select in Project";
   }

   public static String getRollbackLabel() {
      // The action labels below are passed through Strings.localize; the plain labels are not.
      return Strings.localize("Rollback");
   }

   public static String getUpdateLabel() {
      return Strings.localize("Update");
   }

   public static String getMergeLabel() {
      return Strings.localize("Merge");
   }

   public static String getInitializingLabel() {
      return Strings.localize("Initializing");
   }

   public static String getMarkAsReadLabel() {
      return "Mark as Read";
   }

   public static String getMarkAsUnreadLabel() {
      return "Mark as Unread";
   }

   public static String getMarkAllAsReadLabel() {
      return "Mark All as Read";
   }

   /**
    * A shorter wording of the same action as getMarkAllAsReadLabel; both exist side by side, so
    * callers choose which one to show.
    */
   public static String getMarkAllReadShortLabel() {
      return "Mark All Read";
   }

   public static String getMarkAllReadDescription() {
      return "Mark all transactions as read.";
   }

   public static String getMarkAsReadDescription() {
      return "Mark the selected transactions as read.";
   }

   public static String getExpandAllLabel() {
      return "Expand All";
   }

   public static String getCollapseAllLabel() {
      return "Collapse All";
   }
}
