/*
 * Places buttons for buildStandardBar. By default the order is other, content, affirmation,
 * dangerous, cancel; when right aligned it is other, dangerous, content, cancel, affirmation. The
 * content step inserts either the content control or a group gap, dividing the left-side buttons
 * from the rest.
 */
package talvatra;

class StandardButtonOrder extends ButtonOrder {
   final DialogButtonBar buttonBar;

   StandardButtonOrder(DialogButtonBar buttonBar) {
      super(buttonBar);
      this.buttonBar = buttonBar;
   }

   @Override
   public void layout(ButtonLayout layout) {
      if (this.buttonBar.isButtonsRightAligned()) {
         this.addButtons(this.buttonBar.otherButtons, layout);
         this.addButtons(this.buttonBar.dangerousButtons, layout);
         this.addContent(layout);
         this.addButtons(this.buttonBar.cancelButtons, layout);
         this.addButtons(this.buttonBar.affirmationButtons, layout);
      } else {
         this.addButtons(this.buttonBar.otherButtons, layout);
         this.addContent(layout);
         this.addButtons(this.buttonBar.affirmationButtons, layout);
         this.addButtons(this.buttonBar.dangerousButtons, layout);
         this.addButtons(this.buttonBar.cancelButtons, layout);
      }

   }
}
