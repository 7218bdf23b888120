/*
 * Progress task that restarts the owner's refresh state and then runs the first menu component
 * whose keystroke equals KeyBinding.of(0, 13), or the fallback job when none matches.
 */
package com.miratra.talvatra;

import java.util.Collection;

import talvatra.AbstractProgressTask;
import talvatra.KeyBinding;
import talvatra.SmartOpenJob;

class RunnableDispatcher extends AbstractProgressTask {

   final ProjectView owner;
   final SmartOpenJob fallback;

   RunnableDispatcher(ProjectView owner, SmartOpenJob fallback) {
      this.owner = owner;
      this.fallback = fallback;
   }

   @Override
   protected void execute() {
      owner.refreshState.restart();
      findMatchingRunnable().run();
   }

   // the task bound to key code 13, else the fallback
   private Runnable findMatchingRunnable() {
      KeyBinding key = KeyBinding.of(0, 13);
      // Every component is cast to AbstractProgressTask, and the first match in iteration order
      // wins.
      for (AbstractProgressTask task : (Collection<AbstractProgressTask>)owner.menuFactory.getComponents()) {
         if (key.equals(task.getKeystroke()))
            return task;
      }
      return fallback;
   }
}
