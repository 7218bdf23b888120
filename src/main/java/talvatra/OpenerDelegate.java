/*
 * Presents a WorkingCopyOpener as a ProjectOpener. It asks the project manager whether a project
 * is open, opens through openThen and its window preference, and tests for the current window
 * against the working copy's project.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class OpenerDelegate implements ProjectOpener {
    final WorkingCopyOpener owner;

    OpenerDelegate(WorkingCopyOpener owner) {
        this.owner = owner;
    }

    @Override
    public boolean isOpen(@NotNull Project2 project) {
        return owner.context.containsProject(project);
    }

    @Override
    public void open(@NotNull Project2 project, @NotNull Runnable afterOpen) {
        owner.openThen(project, afterOpen);
    }

    @Override
    public boolean isOpenInCurrentWindow(@NotNull Project2 project) {
        // Compares by reference, not with equals.
        return owner.workingCopy.getProject() == project;
    }
}
