/*
 * Folds the svn:keywords values of several files into one TriStateFlags. Feed each file by calling
 * readValue and then addValue; the first file seeds the flags and each later one narrows them.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

final class KeywordSettingsBuilder {
   private final TriStateFlags settings = new TriStateFlags();
   private boolean initialized;
   private KeywordFlags currentValue;

   public KeywordSettingsBuilder() {
   }

   public void readValue(@Nullable SvnProperty value) {
      if (value == null) {
         this.currentValue = null;
         return;
      }

      this.currentValue = KeywordUtils.parseKeywords(value.getValueString());
   }

   public TriStateFlags getSettings() {
      return this.settings;
   }

   public boolean addValue() {
      if (this.currentValue == null) {
         // A file without the property counts as having no keywords.
         this.currentValue = KeywordFlags.NONE;
      }

      if (!this.initialized) {
         this.settings.applyFrom(this.currentValue);
         this.initialized = true;
         return true;
      } else {
         return this.settings.retainMatching(this.currentValue);
      }
   }
}
