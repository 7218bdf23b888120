package talvatra;

import com.miratra.talvatra.ProjectEventListener;
import org.jetbrains.annotations.Nullable;

/**
 * Receives the status of the project window: its current root and how it changes, and tells what
 * the window shows.
 */
public interface StatusSink {
    @Nullable
    String getProjectName();

    ScanState getSelection();

    Edition getEdition();

    void rootChanged(@Nullable RepositoryRoot root);

    void rootChanged(RepositoryRoot root, ResolveStep resolveStep);

    void addListener(ProjectEventListener listener);

    void removeListener(ProjectEventListener listener);
}
