/*
 * Shows a revision picker above a table of annotated lines for one file, and rebuilds the table
 * whenever another revision is picked. The static open builds a frame and the dialog.
 * createContent then builds the combo, toolbar and table, attachShell creates the AnnotateView
 * controller, and detachFrame removes what createContent and openIn registered. The picked
 * revision is kept in selectedRevision, while getSelection reports the row selected in the table.
 * The menu callback, setBusy and detachFrame call into the controller, so they rely on attachShell
 * having run after createContent.
 */
package talvatra;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.talvatra.Themes;

public final class AnnotateDialog2 extends AbstractTaskDialog implements SettingsChangeListener, SelectionSource {
    private final DateFormat dateFormat;
    final TextLabelProvider labelProvider;
    private final AnnotateSvnEnvironmentProvider lineTracker;
    private final LogSession2 context2;
    private final Selection3 settings;
    private final SvnUrl url;
    private final AnnotateActions target;
    private final ShortcutKeymap host;
    private final AnnotationModel annotation;
    private final RevisionSorter sorter;
    private final SettingsChangeRegistry refresher;

    private ValueLabelProvider tableViewer;
    private AnnotationTableView annotationTable;
    private AnnotateView controller;
    private AnnotatedRevision selectedRevision;

    public static void open(AnnotationModel annotation, String title,
            ActionContext2 errorSink, LogSession2 context,
            @NotNull AnnotateActions target,
            @NotNull ShortcutKeymap host,
            Selection3 settings, FrameFactory frameFactory,
            @NotNull SvnUrl url, @NotNull FileKey path) {
        FrameBuilder frame = frameFactory.createFrame("annotate");
        new AnnotateDialog2(target, host, errorSink, annotation, title, context, frame, settings, url, path).open();
    }

    private AnnotateDialog2(@NotNull AnnotateActions target,
            @NotNull ShortcutKeymap host,
            ActionContext2 errorSink, AnnotationModel annotation, String title, LogSession2 context, @NotNull FrameBuilder frame,
            @NotNull Selection3 settings,
            @NotNull SvnUrl url, @NotNull FileKey path) {
        // No parent is passed, and the task executor is taken from the log session.
        super(null, errorSink, frame, context.getExecutor());
        this.target = target;
        this.host = host;
        this.annotation = annotation;
        this.context2 = context;
        this.settings = settings;
        this.url = url;
        // This one format is used both by the label provider and when rendering each revision's
        // text, so labels and rendered lines agree.
        dateFormat = context.getEnvironment().getDateFormats().getDateFormat();
        labelProvider = new AnnotateLabelProvider(this, dateFormat, false, path);
        refresher = context.getEnvironment().getSettingsChangeRegistry();
        // The sorter is built once from the sorting preference and shared by the table and the
        // controller.
        sorter = RevisionSorter.of(context.getEnvironment().getSorting());
        // The tracker is bound to the table and combo in createContent; RevisionFilter reads the
        // current revision from it.
        lineTracker = new AnnotateSvnEnvironmentProvider(this, context.getReporter());

        setTitle(title);
    }


    @Override
    protected Control createContent(Composite composite) {
        Composite panel = CompositeUtils.createComposite(composite);

        Section section = new Section();
        WidgetFactory widgetFactory = new WidgetFactory(context2.getRevisionProvider());
        tableViewer = new RevisionTextProvider(this, widgetFactory.createLabel(AnnotateStrings.getViewRevisionLabel(), panel));
        ComboControl revisionCombo = tableViewer.getControl();
        WidgetUtil.applyLayout(revisionCombo.getControl());

        ToolbarBuilder toolbarBuilder = new ToolbarBuilder(labelProvider, AnnotateStrings.getRevisionColumn());
        Composite toolBar = toolbarBuilder.build(section, panel);

        ActionHub actionHub = context2.getEnvironment().getActionHub();
        // The menu callback reads controller, which is assigned only in attachShell, so menu items
        // can be added only once the shell is attached.
        annotationTable = AnnotationTableView.create(panel, labelProvider, actionHub, toolbarBuilder,
                (menu, items) -> controller.addMenuItems(menu), actionHub.getPreferences(),
                sorter, true);
        // The table model is removed from the hub again in detachFrame.
        actionHub.addListener(annotationTable.getTableModel());

        lineTracker.bind(annotationTable, tableViewer);

        // The entries are copied before reversing, so the model's list keeps its order. After
        // reversal, index 0 holds the last entry of getEntries, and that entry becomes the initial
        // selection.
        List list = new ArrayList<>(annotation.getEntries());
        Collections.reverse(list);
        String pattern = context2.getEnvironment().getEncodingPreference().getEncoding();
        // When no encoding preference is set, TextDefaults.DEFAULT is used for rendering.
        String effectivePattern = pattern != null ? pattern : TextDefaults.DEFAULT;

        tableViewer.setItems(list);
        // The combo can be changed only when there is more than one revision to pick from.
        tableViewer.getControl().setEditable(list.size() > 1);
        tableViewer.addSelectionListener(event -> {
            // The previous revision is kept so the table's line selection can be carried from the
            // old text to the new one.
            AnnotatedRevision previous = selectedRevision;
            selectedRevision = (AnnotatedRevision) tableViewer.getSelectedValue();
            // Picking a revision equal to the current one (same location) leaves the table content
            // and selection as they are.
            if (Objects.equals(previous, selectedRevision)) {
                return;
            }
            // The mapping must run before setContent, because the table's current selection refers
            // to lines of the previous revision's text.
            SelectionState lines = mapSelection(annotationTable.getSelectionState(), previous, selectedRevision);
            // Redraw stays off while content and selection are both replaced, so the table is
            // painted once with both. revealRevision scrolls after redraw resumes.
            annotationTable.getControl().setRedraw(false);
            annotationTable.setContent(annotation.render(selectedRevision, dateFormat, effectivePattern), selectedRevision.getRevisionValue());
            annotationTable.setSelection(lines);
            annotationTable.getControl().setRedraw(true);
            annotationTable.revealRevision(selectedRevision);
        });
        // At least one entry is needed here. The result built in AnnotateTask calls its handler
        // only when the model has entries.
        selectedRevision = (AnnotatedRevision) list.get(0);

        // The first revision's text is set directly, without going through the listener, so no
        // selection mapping takes place.
        annotationTable.setContent(annotation.render(selectedRevision, dateFormat, effectivePattern),
                selectedRevision.getRevisionValue());

        Theme theme = Themes.getCurrent();
        GridLayoutHelper layout = GridLayoutHelper.create(panel);
        // The rows are built top to bottom: a margin gap, two plain gaps and a spacing gap, then
        // the combo in column 1.
        layout.addGap(theme.margin);
        layout.addGap();
        layout.addGap();
        layout.addGap(theme.spacing);
        layout.add(revisionCombo, layout.currentRow(), 1);
        // With one revision the toolbar stands beside the combo (its caption and field take
        // columns 1 and 2), else in a row of its own below it.
        if (list.size() > 1) {
            layout.addGap();
            layout.add(toolBar, layout.currentRow(), 1, 1, 3);
        } else {
            layout.add(toolBar, layout.currentRow(), 3, 1, 2);
        }
        layout.addGap();
        // The table takes the height a larger window gives.
        layout.add(annotationTable.getControl(), layout.addFillRow(), 0, 1, 5, GridAlignment.FILL, GridAlignment.FILL);

        return panel;
    }

    @Override
    protected void attachShell(Shell shell) {
        // The controller is created here because it needs annotationTable, which only exists after
        // createContent, and the current frame.
        controller = new AnnotateView(this, context2, getFrame(), target, host, lineTracker, annotationTable, sorter, getContext());
        controller.refresh();
    }


    @Override
    protected void detachShell(Shell shell) {
        // When the shell is detached, the controller is pointed at the frame now returned by
        // getFrame.
        controller.setFrame(getFrame());
    }

    @Override
    @Nullable
    protected Control createButtonBar(@NotNull Shell shell) {
        // The dialog has no button bar.
        return null;
    }

    @Override
    protected void setBusy(boolean b) {
        // The busy flag is passed on to the controller through setBlameAllRevisions.
        controller.setBlameAllRevisions(b);
    }

    @Override
    public void settingsChanged() {
        // Refreshing the table model makes the rows pick up changed settings.
        annotationTable.getTableModel().refresh();
    }

    @Override
    protected void openIn(Shell shell) {
        super.openIn(shell);
        // The listener is added only after the dialog is open, and detachFrame removes it.
        refresher.addListener(this);
    }

    @Override
    protected void detachFrame() {
        // Both listeners are removed and the controller is disposed before the base class detaches
        // the frame.
        context2.getEnvironment().getActionHub().removeListener(annotationTable.getTableModel());
        refresher.removeListener(this);
        controller.dispose();
        super.detachFrame();
    }

    @Nullable
    public AnnotatedRevision getSelectedRevision() {
        // Reads the row selected in the table, which can differ from the revision picked in the
        // combo; the result may be null.
        return (AnnotatedRevision) annotationTable.getSelectedValue();
    }

    public LogSession2 getContext2() {
        return context2;
    }

    public AnnotationModel getAnnotation() {
        return annotation;
    }

    // Carries a selected line range over from one revision's text to another's.
    @NotNull
    private SelectionState mapSelection(@NotNull SelectionState selection,
            @NotNull AnnotatedRevision previous, @NotNull AnnotatedRevision current) {
        if (selection instanceof LineSelection) {
            LineSelection lineSelection = (LineSelection)selection;
            Integer mappedStart = annotation.mapLine(lineSelection.getStart(), previous, current);
            if (mappedStart == null) {
                SelectionState empty = AnnotationTableView.EMPTY;
                return empty;
            }
            int startLine = mappedStart;
            Integer mappedEnd = annotation.mapLine(lineSelection.getEnd(), previous, current);
            int endLine = mappedEnd != null ? mappedEnd : startLine;
            return new LineSelection(startLine, endLine);
        }
        return selection;
    }

    @Override
    @Nullable
    public RevisionValue getSelection() {
        return getSelectedRevision();
    }
}
