/*
 * A browser panel that lets the owning edit dialog propose a name after each location change. The
 * superclass stores the new location first, so autoFillName, which asks this panel for its target,
 * sees the new value.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.Nullable;

class RootChooser extends BrowserPanel {
   final WatchedLocationEditDialog dialog;

   RootChooser(final WatchedLocationEditDialog dialog, final String labelText, final Composite parent, final RepositoryContext repository, final ActionContext2 context, final boolean watchMergeChanges, final boolean watchMergeTarget) {
      super(labelText, parent, repository, context, watchMergeChanges, watchMergeTarget);
      this.dialog = dialog;
   }

   @Override
   public void setLocation(@Nullable final SvnUrl url) {
      super.setLocation(url);
      dialog.autoFillName();
   }
}
