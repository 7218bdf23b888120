/*
 * Contract for a project view that is also a SinkFactory and SelectionModel2. It exposes the
 * view's tree, list and table parts, its recursive, unversioned and ignored flags, refresh and
 * selection clearing.
 */
package talvatra;

import com.miratra.sc.application.Application;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ProjectTreeView extends SinkFactory, SelectionModel2 {

    ParentFrame getFileTree();

    FrameFactory getStatusTree();

    void refresh();

    boolean isRecursive();

    /**
     * Filters to a project, and optionally to one directory in it when dir is not null.
     */
    void applyFilter(@NotNull final Project2 projectId, @Nullable final RepoPath2 dir);

    Host getFileList();

    ItemTable getChangeSetList();

    boolean isShowUnversioned();

    Application getViewFilter();

    void clearSelection();

    WorkingCopyOpener getTableModel();

    boolean isShowIgnored();
    /**
     * The project the view shows, or null while none is open.
     */
    @Nullable
    Project2 getProject();
}
