/*
 * Menu action named for exiting the application; running it calls exit on the Application it was
 * built with.
 */
package talvatra;

import com.miratra.sc.application.Application;

public final class ExitAction extends AbstractProgressTask {
   private final Application application;

   public ExitAction(Application application) {
      this.application = application;
      this.setName("Exit TalvaTra");
      this.setDescription("Exit from TalvaTra.");
   }

   @Override
   protected void execute() {
      this.application.exit();
   }
}
