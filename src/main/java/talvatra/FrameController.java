/*
 * Keeps at most one transactions frame per controller and reuses it. The constructor builds a
 * RevisionTrayNotifier that gets a ControllerFrameAccess back to this controller. show and
 * obtainFrame, both UI-thread only, reuse the cached frame or create a TransactionFrame. A new
 * frame gets a FrameCloseListener that clears the cache on close, is initialized and has its
 * visibility set. Without a notifier, obtainFrame returns the application's dialog displayer and
 * caches nothing.
 */
package talvatra;

import com.miratra.sc.application.Application;
import org.jetbrains.annotations.NotNull;

public final class FrameController {
   static final Logger2 LOG = LoggerFactory.getLogger("talvatra.transactionframe.framedisplayer");
   private final TransactionManager frameContext;
   private final FrameServices frameServices;
   private final RevisionTrayNotifier frameInstance;
   ActionContext2 currentFrame;

   public FrameController(@NotNull FrameServices frameServices, TrayHost tray, @NotNull TransactionManager frameContext) {
      // Construction requires the global settings to report available.
      Preconditions.check(frameServices.getGlobalSettings().isAvailable());
      this.frameServices = frameServices;
      this.frameContext = frameContext;
      this.frameInstance = RevisionTrayNotifier.create(tray, frameServices.getFrameConfig(), frameServices.getRevisionCache(), frameServices.getRevisionStore(), frameContext, frameServices.getPreferencesStore().getProjectSettings(), new ControllerFrameAccess(this));
   }

   public boolean isFrameReady() {
      // False when RevisionTrayNotifier.create produced null or when nothing is pending.
      return this.frameInstance != null && this.frameInstance.hasPending();
   }

   public void show(boolean z) {
      ApplicationContext.assertUiThread();
      if (this.currentFrame != null) {
         // An existing frame is activated, and the visibility flag is then ignored.
         DialogDisplayerRegistry.activate(this.currentFrame);
      } else {
         this.obtainFrame(z);
      }

   }

   @NotNull
   final ActionContext2 obtainFrame(boolean z) {
      ApplicationContext.assertUiThread();
      if (this.currentFrame != null) {
         LOG.info("reusing previous instance");
         return this.currentFrame;
      } else if (this.frameInstance == null) {
         return ApplicationContext.getInstance().getDialogDisplayer();
      } else {
         LOG.info("creating new frame");
         Application application = this.frameServices.getExecutor2();
         TransactionFrame frame = new TransactionFrame(this.frameServices, this.frameInstance, this.frameContext, application);
         frame.addListener(new FrameCloseListener(this, frame));
         frame.initialize();
         frame.setVisible(z);
         // The cache holds the frame's repository, and FrameCloseListener compares against that
         // same object.
         this.currentFrame = frame.getRepository();
         return this.currentFrame;
      }
   }
}
