/*
 * Dialog around a SmartMovePanel that lets the user confirm move assignments for a set of
 * candidate groups. The panel is built in the constructor, and its table is created and filled in
 * createDialogArea. On OK the panel's checked assignments are collected. A validation failure
 * keeps the dialog open.
 */
package talvatra;

import com.miratra.sc.application.Application;
import java.util.Set;
import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class SmartMoveDialog extends SimpleDialog {
    private final SmartMovePanel panel;
    private final Set sourceFiles;
    private final ActionContext2 errorHandler;
    /**
     * Stays null until OK succeeds, so a cancelled dialog returns null from getAssignments.
     */
    private Set assignments;

    public SmartMoveDialog(Set sourceFiles, CompareContext context, ResultSink queue, SvnEnvironmentFactory environmentFactory, FrameFactory settings, Application fileFilter, Executor executor, ActionContext2 errorHandler) {
        super(2160, "suSmartMove", errorHandler);
        this.sourceFiles = sourceFiles;
        this.errorHandler = errorHandler;
        // The panel is given a width of 400.
        this.panel = new SmartMovePanel(400, context, queue, environmentFactory, settings, fileFilter, executor, errorHandler);
        this.setTitle(MoveDetectionTexts.getRawTitle());
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite composite) {
        // create must come first, because load fills the table that create makes.
        Control control = panel.create(null, composite);
        // Despite the field name, the set holds MoveCandidateGroup objects, since load casts each
        // element to that type.
        panel.load(sourceFiles);
        return control;
    }

    @Override
    protected void onOk() {
        try {
            this.assignments = panel.getAssignments();
        } catch (ValidationException2 ex) {
            // Returning before super.onOk keeps the dialog open so the user can uncheck the
            // duplicate.
            ErrorDialogs.show(ex, this.errorHandler);
            return;
        }

        super.onOk();
    }

    public Set getAssignments() {
        return this.assignments;
    }
}
