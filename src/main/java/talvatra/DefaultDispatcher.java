/*
 * ProjectOpener that forwards to a ProjectManager. A project counts as open when the manager
 * contains it. Opening first asks the manager to close the project with the callback, and only
 * when that returns false resets it onto the manager's project node with the same callback. A
 * project is never reported as open in the current window.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class DefaultDispatcher implements ProjectOpener {
    final ProjectManager delegate;

    DefaultDispatcher(ProjectManager manager) {
        this.delegate = manager;
    }

    @Override
    public boolean isOpen(@NotNull Project2 project) {
        if (project == null) {
            throwNotNullViolation(0);
        }
        return this.delegate.containsProject(project);
    }

    @Override
    public void open(@NotNull Project2 project, @NotNull Runnable runnable) {
        if (project == null) {
            throwNotNullViolation(1);
        }
        if (runnable == null) {
            throwNotNullViolation(2);
        }
        if (!this.delegate.closeProject(project, runnable)) {
            this.delegate.resetProject(project, this.delegate.getProjectNode(), runnable);
        }
    }

    @Override
    public boolean isOpenInCurrentWindow(@NotNull Project2 project) {
        if (project == null) {
            throwNotNullViolation(3);
        }
        return false;
    }

    /**
     * Code 2 reports argument 1; codes 0, 1 and 3 all report argument 0.
     */
    private static void throwNotNullViolation(int i) {
        Object[] objArr=new Object[1];
        switch (i) {
            default:
                objArr[0] = "0";
                break;
            case 2:
                objArr[0] = "1";
                break;
        }
        String s = String.format("Argument %s for @NotNull parameter must not be null", objArr);
        throw new IllegalArgumentException(s);
    }
}
