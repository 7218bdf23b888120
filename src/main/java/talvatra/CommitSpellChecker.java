package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The checker of a commit that runs its checks: a tab of its own, shown before the other commit
 * pages, where the user chooses which items the commit looks at. Move detection is offered only
 * where the edition has it.
 */
final class CommitSpellChecker implements CommitChecker, CompareTab {
    private final boolean movesAvailable;

    @Nullable
    private Composite control;
    private Button recursive;
    private Button showUnversioned;
    private Button showIgnored;
    private Button showExternals;
    private Button showPropertyChanges;
    private Button detectMoves;

    CommitSpellChecker(@NotNull CommitEnvironment environment, @NotNull ActionContext2 context, boolean movesAvailable) {
        this.movesAvailable = movesAvailable;
    }

    @Nullable
    @Override
    public CompareTab getPrimaryTab() {
        return this;
    }

    @NotNull
    @Override
    public String getTitle() {
        return "Options";
    }

    @Override
    public String getHelpTopic() {
        return "suCommit";
    }

    @NotNull
    @Override
    public Control createControl(@NotNull Composite tabFolder) {
        control = new Composite(tabFolder, SWT.NONE);
        control.setLayout(new GridLayout(1, false));
        recursive = createCheckBox("Include subdirectories");
        showUnversioned = createCheckBox("Show unversioned files");
        showIgnored = createCheckBox("Show ignored files");
        showExternals = createCheckBox("Show externals");
        showPropertyChanges = createCheckBox("Show property changes");
        detectMoves = createCheckBox("Detect moves");
        detectMoves.setEnabled(movesAvailable);
        return control;
    }

    @Nullable
    @Override
    public Control getControl() {
        return control;
    }

    @Override
    public void bind(CommitOptionsState options) {
        if (control == null || control.isDisposed()) {
            return;
        }
        recursive.setSelection(options.isRecursive());
        showUnversioned.setSelection(options.isShowUnversioned());
        showIgnored.setSelection(options.isShowIgnored());
        showExternals.setSelection(options.isShowExternals());
        showPropertyChanges.setSelection(options.isShowPropertyChanges());
        detectMoves.setSelection(movesAvailable && options.isDetectMoves());
    }

    @Override
    public void apply(CommitOptionsState options) {
        if (control == null || control.isDisposed()) {
            return;
        }
        options.setRecursive(recursive.getSelection());
        options.setShowUnversioned(showUnversioned.getSelection());
        options.setShowIgnored(showIgnored.getSelection());
        options.setShowExternals(showExternals.getSelection());
        options.setShowPropertyChanges(showPropertyChanges.getSelection());
        options.setDetectMoves(movesAvailable && detectMoves.getSelection());
    }

    private Button createCheckBox(String text) {
        final Button button = new Button(control, SWT.CHECK);
        button.setText(text);
        return button;
    }
}
