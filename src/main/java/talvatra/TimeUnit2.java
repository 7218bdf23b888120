/*
 * A unit for relative time given as a label and its length in days, such as 7 for weeks.
 */
package talvatra;

final class TimeUnit2 implements LabelSource {
   private final String label;
   private final int days;


   TimeUnit2(String label, int days) {
      this.label = label;
      this.days = days;
   }

   @Override
   public String getLabel() {
      return this.label;
   }

   final int getDays() {
      return this.days;
   }
}
