package talvatra;

/**
 The role of the button within a button bar.

 @see DialogButtonBar
 */
public enum ButtonRole {
   /**
    * Roles decide placement only; the order of constants carries no meaning.
    */
   AFFIRMATION,
   AFFIRMATION_DANGEROUS,
   CANCEL,
   OTHER;
}
