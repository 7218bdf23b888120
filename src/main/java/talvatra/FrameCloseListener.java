/*
 * When a frame closes, clears the controller's cached frame if it still refers to this frame, so
 * the next obtainFrame builds a new one.
 */
package talvatra;

class FrameCloseListener implements FrameListener {
   final TransactionFrame frame;
   final FrameController controller;

   FrameCloseListener(FrameController controller, TransactionFrame frame) {
      this.controller = controller;
      this.frame = frame;
   }

   @Override
   public void onFrameClosed() {
      // The identity comparison leaves a newer cached frame in place.
      if (this.controller.currentFrame == this.frame.getRepository()) {
         FrameController.LOG.info("clearing previous instance");
         this.controller.currentFrame = null;
      }

   }
}
