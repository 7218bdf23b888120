/*
 * Lets the client of a chooser react to the chosen location and decide, for each revision, whether
 * it may be selected and which optional icon to show.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.Nullable;

public interface RevisionSelectionListener2 {
  void onLocationSelected(PegRevision location);

  boolean isRevisionSelectable(long revision);

  @Nullable
  Image getRevisionIcon(long revision);
}
