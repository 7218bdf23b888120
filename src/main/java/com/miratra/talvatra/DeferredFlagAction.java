/*
 * Task that, when run, passes the flag given at construction to the owning view's
 * applyDeferredFlag.
 */
package com.miratra.talvatra;

import talvatra.BaseTask2;

class DeferredFlagAction extends BaseTask2 {

   final boolean flag;
   final ProjectView owner;

   DeferredFlagAction(ProjectView owner, boolean flag) {
      this.owner = owner;
      this.flag = flag;
   }

   @Override
   protected void run() {
      owner.applyDeferredFlag(flag);
   }
}
