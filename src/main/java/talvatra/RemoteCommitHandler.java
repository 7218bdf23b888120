package talvatra;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The last page of the commit chain: it sums up what will be committed to the repositories and
 * lets the user have line endings normalized before the commit is submitted.
 */
final class RemoteCommitHandler extends AbstractCommitHandler {

    @Nullable
    private Button normalizeLineEndings;
    private boolean normalize;
    private boolean active = true;

    /**
     * The page needs nothing from the environment: what it shows comes with the options.
     */
    RemoteCommitHandler(@NotNull CommitEnvironment environment) {
    }

    @Override
    protected void createOptions(@NotNull Composite control) {
        normalizeLineEndings = new Button(control, SWT.CHECK);
        normalizeLineEndings.setText("Normalize line endings of the committed text files");
        normalizeLineEndings.setSelection(normalize);
        normalizeLineEndings.setEnabled(active);
    }

    @Override
    public void loadFrom(@NotNull CompareOptions options) {
        normalize = options.isIgnoreWhitespace();
        if (normalizeLineEndings != null && !normalizeLineEndings.isDisposed()) {
            normalizeLineEndings.setSelection(normalize);
        }
        super.loadFrom(options);
    }

    @Override
    public void applyTo(@NotNull CompareOptions options, @NotNull Runnable onSuccess) {
        if (normalizeLineEndings != null && !normalizeLineEndings.isDisposed()) {
            normalize = normalizeLineEndings.getSelection();
        }
        options.setIgnoreWhitespace(normalize);
        onSuccess.run();
    }

    @Override
    public void onShow() {
        if (normalizeLineEndings != null && !normalizeLineEndings.isDisposed()) {
            normalizeLineEndings.setFocus();
        }
    }

    @Override
    public void onHide() {
        if (normalizeLineEndings != null && !normalizeLineEndings.isDisposed()) {
            normalize = normalizeLineEndings.getSelection();
        }
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
        if (normalizeLineEndings != null && !normalizeLineEndings.isDisposed()) {
            normalizeLineEndings.setEnabled(active);
        }
    }

    @NotNull
    @Override
    protected String describeTarget(@NotNull Set<?> roots) {
        return " to " + roots.size() + (roots.size() == 1 ? " working copy." : " working copies.");
    }
}
