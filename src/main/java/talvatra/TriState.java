/*
 * Named three-way choice labelled Unset, Don't change and Set; fromBoolean only ever yields SET or
 * UNSET.
 */
package talvatra;

final class TriState extends NamedConstant implements Labeled {
   public static final TriState UNSET = new TriState("Unset");
   public static final TriState DONT_CHANGE = new TriState("Don't change");
   public static final TriState SET = new TriState("Set");

   public static TriState fromBoolean(boolean value) {
      return value ? SET : UNSET;
   }

   private TriState(String label) {
      super(label);
   }

   @Override
   public String getLabel() {
      return this.toString();
   }

   /**
    * UNSET gives false, SET gives true and DONT_CHANGE returns knownValue; for example,
    * DONT_CHANGE.resolve(true) is true.
    */
   public boolean resolve(boolean knownValue) {
      if (this == UNSET) {
         return false;
      } else {
         return this == SET ? true : knownValue;
      }
   }
}
