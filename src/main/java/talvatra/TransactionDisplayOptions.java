/*
 * Wraps five persisted settings from one SettingsStore: four display flags, each defaulting to
 * true, and a layout identifier under the key layoutId. Each getter and setter forwards to its
 * BooleanSetting or Preference, so the values are kept in those objects and the store rather than
 * in fields of this class.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public final class TransactionDisplayOptions {
   private final BooleanSetting displayAuthor;
   private final BooleanSetting displayFileCount;
   private final BooleanSetting displayTime;
   private final BooleanSetting displayTrunkBranchTag;
   private final Preference layoutOption;

   public TransactionDisplayOptions(final SettingsStore store) {
      this.displayAuthor = new BooleanSetting("displayTransactionAuthor", true, store);
      this.displayFileCount = new BooleanSetting("displayTransactionFileCount", true, store);
      this.displayTime = new BooleanSetting("displayTransactionTime", true, store);
      this.displayTrunkBranchTag = new BooleanSetting("displayTransactionTrunkBranchTag", true, store);
      this.layoutOption = new Preference("layoutId", store);
   }

   public boolean isDisplayAuthor() {
      return displayAuthor.get();
   }

   public void setDisplayAuthor(final boolean show) {
      this.displayAuthor.set(show);
   }

   public boolean isDisplayFileCount() {
      return displayFileCount.get();
   }

   public void setDisplayFileCount(final boolean show) {
      this.displayFileCount.set(show);
   }

   public boolean isDisplayTime() {
      return displayTime.get();
   }

   public void setDisplayTime(final boolean show) {
      this.displayTime.set(show);
   }

   public boolean isDisplayTrunkBranchTag() {
      return displayTrunkBranchTag.get();
   }

   public void setDisplayTrunkBranchTag(final boolean show) {
      this.displayTrunkBranchTag.set(show);
   }

   /**
    * Unlike the four flags, layoutId is given no default, and the result is marked nullable.
    */
   @Nullable
   public String getLayout() {
      return layoutOption.getValue();
   }

   public void setLayout(final String layout) {
      this.layoutOption.setValue(layout);
   }
}
