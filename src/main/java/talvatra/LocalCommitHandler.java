package talvatra;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The last page of the commit chain in the edition without multi-repository commits: it sums up
 * what will be committed and submits the commit as the options stand.
 */
final class LocalCommitHandler extends AbstractCommitHandler {

    /**
     * The page needs nothing from the environment: what it shows comes with the options.
     */
    LocalCommitHandler(@NotNull CommitEnvironment environment) {
    }

    @Override
    public void applyTo(@NotNull CompareOptions options, @NotNull Runnable onSuccess) {
        onSuccess.run();
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void setActive(boolean active) {
        final Control control = getControl();
        if (control != null && !control.isDisposed()) {
            control.setEnabled(active);
        }
    }
}
