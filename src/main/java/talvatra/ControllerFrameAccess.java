/*
 * ActionContext2 that forwards every call to the controller's frame, obtained with
 * obtainFrame(false). When no frame is cached, this creates one hidden, or falls back to the
 * application's dialog displayer if the controller has no tray notifier. obtainFrame asserts the
 * UI thread, so every call must come from it.
 */
package talvatra;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

class ControllerFrameAccess implements ActionContext2 {
   final FrameController controller;

   ControllerFrameAccess(FrameController controller) {
      this.controller = controller;
   }

   @Override
   public Shell getShell() {
      return this.controller.obtainFrame(false).getShell();
   }

   @Override
   public boolean isVisible() {
      return this.controller.obtainFrame(false).isVisible();
   }

   @Override
   public boolean accepts(@NotNull ViewHost viewHost) {
      return this.controller.obtainFrame(false).accepts(viewHost);
   }

   @Override
   public void display(@NotNull ViewHost viewHost) {
      this.controller.obtainFrame(false).display(viewHost);
   }
}
