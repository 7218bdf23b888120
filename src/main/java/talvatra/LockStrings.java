/*
 * Fixed English labels, hints and titles for the lock, unlock and needs-lock actions and their
 * dialogs.
 */
package talvatra;

public final class LockStrings {
   public static String getRefreshLabel() {
      return "Refresh";
   }

   public static String getShowInfoLabel() {
      return "Show Info";
   }

   public static String getStateLabel() {
      return "State";
   }

   public static String getTokenIdLabel() {
      return "Token ID";
   }

   public static String getOwnerLabel() {
      return "Owner";
   }

   public static String getCreatedAtLabel() {
      return "Created At";
   }

   public static String getExpiresAtLabel() {
      return "Expires At";
   }

   public static String getCommentLabel() {
      return "Comment";
   }

   /**
    * The host is appended as given; lockOnTitle("server") gives "Lock on server".
    */
   public static String lockOnTitle(String host) {
      return "Lock on " + host;
   }

   /**
    * Used as the LockDialog title.
    */
   public static String getLockFilesLabel() {
      return "Lock Files";
   }

   /**
    * LockDialog passes this as its description.
    */
   public static String getLockFilesDescription() {
      return "Lock files for editing";
   }

   /**
    * LockDialog passes this hint right after the description.
    */
   public static String getCommentHint() {
      return "The comment is optional and can be used to inform other users.";
   }

   /**
    * Shown next to the checkbox whose state becomes stealLocks in the lock call.
    */
   public static String getStealLocksLabel() {
      return "Steal locks if necessary (might confuse locks of other users!)";
   }

   /**
    * This label sits on the LockDialog checkbox whose state becomes updateToHead.
    */
   public static String getUpdateToHeadLabel() {
      return "Update to HEAD before (only the HEAD revision can be locked)";
   }

   /**
    * Reuses the plain comment label, so the two always match.
    */
   public static String getLockCommentLabel() {
      return getCommentLabel();
   }

   /**
    * Only the two action titles pass their verb through Strings.localize; every other getter
    * returns literal text.
    */
   public static String getLockActionTitle() {
      return Strings.localize(getLockVerb());
   }

   public static String getLockVerb() {
      return "Lock";
   }

   public static String getLockFilesTooltip() {
      return "Lock files in repository.";
   }

   public static String getUnlockActionTitle() {
      return Strings.localize(getUnlockVerb());
   }

   public static String getUnlockVerb() {
      return "Unlock";
   }

   public static String getUnlockFilesTooltip() {
      return "Unlock files in repository.";
   }

   public static String getUnlockFilesLabel() {
      return "Unlock Files";
   }

   public static String getBreakLocksLabel() {
      return "Break locks (might confuse locks of other users!)";
   }

   /**
    * Delegates to getChangeNeedsLockLabel, which also names the needs-lock command job.
    */
   public static String getNeedsLockActionLabel() {
      return getChangeNeedsLockLabel();
   }

   public static String getChangeNeedsLockLabel() {
      return "Change 'Needs Lock'";
   }

   public static String getNeedsLockLabel() {
      return "Needs Lock";
   }

   /**
    * Used as the OK button name in LockDialog.
    */
   public static String getLockMenuLabel() {
      return "Lock";
   }

   public static String getUnlockMenuLabel() {
      return "Unlock";
   }

   public static String getLockAndEditLabel() {
      return "Lock & Edit";
   }

   public static String getViewReadOnlyLabel() {
      return "View Read-Only";
   }

   public static String getOpenLockedFileLabel() {
      return "Open locked file";
   }
}
