/*
 * Declares what a roots view offers: building and exposing its control, taking roots or a whole
 * CommitRootsModel, refreshing, returning its message panel, and disposal.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

interface CommitRootsView
{
    @NotNull
    Control createControl(@NotNull Composite composite);

    void setRoots(List roots);

    void refresh();

    void setModel(CommitRootsModel model);

    CommitMessagePanel getPanel();

    void dispose();

    @NotNull Control getControl();
}
