/*
 * Receives ProjectsConfig notifications: onProjectsChanged after list changes, onProjectChanged
 * from notifyProjectRemoved.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface ProjectsListener {

    void onProjectsChanged();

    void onProjectChanged(@NotNull final Project2 projectId);
}
