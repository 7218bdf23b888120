package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the actions of an annotate dialog work on: the revision of the selected line, the
 * revisions whose text can be shown, and the Subversion environment to run commands in.
 */
public final class AnnotateSvnEnvironmentProvider implements SvnEnvironmentFactory, ModelEntry {
    private final AnnotateDialog2 dialog;
    private final SvnEnvironmentFactory environmentFactory;
    @Nullable
    private AnnotationTableView table;

    public AnnotateSvnEnvironmentProvider(@NotNull final AnnotateDialog2 dialog, @NotNull final SvnEnvironmentFactory environmentFactory) {
        this.dialog = dialog;
        this.environmentFactory = environmentFactory;
    }

    /**
     * Connects the provider to the dialog's line table once it exists; the revision chooser is
     * given for completeness, the revisions come from the dialog's annotation.
     */
    public void bind(@NotNull final AnnotationTableView table, @NotNull final ValueLabelProvider revisions) {
        this.table = table;
    }

    @Override
    public SvnContext createSvnEnvironment() {
        return environmentFactory.createSvnEnvironment();
    }

    /**
     * The revision of the selected line, or null when no line is selected.
     */
    @Nullable
    public RevisionValue getCurrent() {
        return table != null ? (RevisionValue) table.getSelectedValue() : null;
    }

    /**
     * The annotated revisions, newest first.
     */
    @NotNull
    public List getRevisions() {
        final List<AnnotatedRevision> revisions = new ArrayList<>(dialog.getAnnotation().getEntries());
        Collections.reverse(revisions);
        return revisions;
    }
}
