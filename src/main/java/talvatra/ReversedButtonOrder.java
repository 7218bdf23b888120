/*
 * Places buttons for buildReversedBar in two groups split by startGroup, with no content and no
 * dangerous buttons. The order is affirmation, then cancel and other; when right aligned it is
 * other and cancel, then affirmation.
 */
package talvatra;

class ReversedButtonOrder extends ButtonOrder {
   final DialogButtonBar buttonBar;

   ReversedButtonOrder(DialogButtonBar buttonBar) {
      super(buttonBar);
      this.buttonBar = buttonBar;
   }

   @Override
   public void layout(ButtonLayout layout) {
      if (this.buttonBar.isButtonsRightAligned()) {
         this.addButtons(this.buttonBar.otherButtons, layout);
         this.addButtons(this.buttonBar.cancelButtons, layout);
         this.startGroup();
         this.addButtons(this.buttonBar.affirmationButtons, layout);
      } else {
         this.addButtons(this.buttonBar.affirmationButtons, layout);
         this.startGroup();
         this.addButtons(this.buttonBar.cancelButtons, layout);
         this.addButtons(this.buttonBar.otherButtons, layout);
      }

   }
}
