package talvatra;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The last page of the commit chain as both editions give it: it sums up what will be committed;
 * an edition adds its options below the summary.
 */
abstract class AbstractCommitHandler implements CommitSubmitter {

    @Nullable
    private Composite control;
    @Nullable
    private Label summary;
    @Nullable
    private String summaryText;

    @NotNull
    @Override
    public String getTitle() {
        return "Commit";
    }

    @Override
    public String getDescription() {
        return "Review what will be committed.";
    }

    @Override
    public String getHelpTopic() {
        return "suCommit";
    }

    @NotNull
    @Override
    public Control createControl(@NotNull Composite parent) {
        control = new Composite(parent, SWT.NONE);
        control.setLayout(new GridLayout(1, false));
        summary = new Label(control, SWT.WRAP);
        summary.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The options may have come before the page was first shown.
        if (summaryText != null) {
            summary.setText(summaryText);
        }
        createOptions(control);
        return control;
    }

    /**
     * Adds the edition's options below the summary; none by default.
     */
    protected void createOptions(@NotNull Composite control) {
    }

    @Nullable
    @Override
    public Control getControl() {
        return control;
    }

    /**
     * There is something to submit once the previous pages left commit roots.
     */
    @Override
    public boolean allowsMultiple(@NotNull CompareOptions options) {
        final Set<?> roots = options.getExcludedItems();
        return roots != null && !roots.isEmpty();
    }

    @Override
    public void loadFrom(@NotNull CompareOptions options) {
        summaryText = describe(options.getExcludedItems());
        if (summary != null && !summary.isDisposed()) {
            summary.setText(summaryText);
            control.layout(true);
        }
    }

    @Override
    public void projectChanged(@NotNull Project2 project) {
        // The summary depends on the commit roots only, which loadFrom brings.
    }

    private String describe(@Nullable Set<?> roots) {
        if (roots == null || roots.isEmpty()) {
            return "Nothing to commit.";
        }
        int changes = 0;
        for (Object root : roots) {
            for (Object ignored : ((CommitSettings) root).getOptions()) {
                changes++;
            }
        }
        return changes + (changes == 1 ? " change" : " changes") + " will be committed" + describeTarget(roots);
    }

    /**
     * @return the end of the summary after "will be committed", for roots that are not empty
     */
    @NotNull
    protected String describeTarget(@NotNull Set<?> roots) {
        return ".";
    }
}
