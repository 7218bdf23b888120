/*
 * Builds and drives the move-detection table. Each MoveCandidateGroup becomes a MovePair row with
 * a check box, a description and path columns, plus compare and alternatives buttons. create must
 * run before load and every other method that touches the table, because it assigns the table.
 * load picks which rows start checked, actions and dialogs may change a row's target, and
 * getAssignments returns the checked targets. It rejects a source that is claimed twice.
 */
package talvatra;

import com.miratra.sc.application.Application;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SmartMovePanel {
    private final int width;
    private final ActionContext2 errorHandler;
    private final CompareContext svnClient;
    private final ResultSink queue;
    private final SvnEnvironmentFactory environmentFactory;
    private final FrameFactory frameFactory;
    private final Application fileFilter;
    private final Executor executor;
    /**
     * Assigned in create; null until then.
     */
    private TableWrapper table;

    public SmartMovePanel(int width, CompareContext client, ResultSink queue, SvnEnvironmentFactory environmentFactory, FrameFactory frameFactory, Application fileFilter, Executor executor, @NotNull ActionContext2 errorHandler) {
        this.svnClient = client;
        this.queue = queue;
        this.environmentFactory = environmentFactory;
        this.frameFactory = frameFactory;
        this.fileFilter = fileFilter;
        this.errorHandler = errorHandler;
        this.width = width;
        this.executor = executor;
    }

    /**
     * Only checked rows count. Each contributes its current target candidate to a HashSet, keyed
     * by equality.
     */
    public Set getAssignments() throws ValidationException2 {
        Set assignments = new HashSet();
        Set sources = new HashSet();
        Iterator iterator = table.getRows().iterator();

        while(iterator.hasNext()) {
            MovePair file = (MovePair)iterator.next();
            if (file.isSelected()) {
                MoveCandidate assignment = file.getTarget();
                RepoPath2 source = assignment.getSource();
                // Set.add returns false for a source already seen, so two checked rows with the
                // same source throw instead of returning.
                if (!sources.add(source)) {
                    throw new ValidationException2(this.table.getControl().getShell(), null, "Source '" + source.getDisplayPath() + "' is assigned multiple times.", "A source file must be assigned to not more than one target file.");
                }

                assignments.add(assignment);
            }
        }

        return assignments;
    }

    public void load(Set groups) {
        List pairs = new ArrayList();

        MoveCandidateGroup group;
        // The loop body reads the next group, and the update clause then wraps it in a MovePair,
        // so every group gives exactly one row.
        for(Iterator iterator = groups.iterator(); iterator.hasNext(); pairs.add(new MovePair(group))) {
            group = (MoveCandidateGroup)iterator.next();
        }

        // per source keep only the most similar pair selected; on a tie deselect both
        Map sourceFileMap = new HashMap();
        Iterator iterator = pairs.iterator();

        while(iterator.hasNext()) {
            MovePair file = (MovePair)iterator.next();
            MoveCandidate assignment = file.getTarget();
            RepoPath2 source = assignment.getSource();
            // The map holds, for each source, the pair that currently has the best similarity.
            MovePair existing = (MovePair)sourceFileMap.get(source);
            if (existing == null) {
                sourceFileMap.put(source, file);
            } else {
                double similarity = assignment.getSimilarity();
                double existingSimilarity = existing.getTarget().getSimilarity();
                // For example, with 0.8 already stored and 0.9 arriving, the stored pair is
                // unchecked and the new one takes its place.
                if (existingSimilarity < similarity) {
                    existing.setSelected(false);
                    sourceFileMap.put(source, file);
                } else if (existingSimilarity > similarity) {
                    file.setSelected(false);
                } else {
                    file.setSelected(false);
                    existing.setSelected(false);
                }
            }
        }

        // Rows are set after the selection pass, so the table shows the final check states.
        this.table.setRows(pairs);
    }

    /**
     * This includes unchecked rows, one candidate per row in table order.
     */
    public List getTargets() {
        List ret = new ArrayList();
        Iterator iterator = this.table.getRows().iterator();

        while(iterator.hasNext()) {
            MovePair file = (MovePair)iterator.next();
            ret.add(file.getTarget());
        }

        return ret;
    }

    @Nullable
    public MoveCandidate getSelectedTarget() {
        MovePair file = (MovePair)this.table.getSingleSelectedRow();
        return file != null ? file.getTarget() : null;
    }

    public void select(MoveCandidate assignment) {
        Iterator iterator = this.table.getRows().iterator();

        while(iterator.hasNext()) {
            MovePair file = (MovePair)iterator.next();
            // The match is by identity, so only the exact candidate object held by a row selects
            // it.
            if (file.getTarget() == assignment) {
                this.table.select(file);
                return;
            }
        }

        // When no row matches, the selection is cleared instead of being left on an old row.
        this.table.selectItems(Collections.emptySet());
    }

    public Control getControl() {
        return this.table.getControl();
    }

    @NotNull
    public Control create(@Nullable AbstractProgressTask progressTask, Composite parent) {
        Composite panel = CompositeUtils.createComposite(parent);
        SelectionColumn selectionColumn = new SelectionColumn();
        this.table = new TableWrapper(true, panel);
        this.table.addColumn(selectionColumn);
        this.table.addColumn(new SuggestionColumn());
        // Similarity and both name-change columns are written for candidates, so DelegatingColumn
        // feeds them each pair's current target.
        this.table.addColumn(new DelegatingColumn(new SimilarityColumn()));
        this.table.addColumn(new SourceFileColumn());
        this.table.addColumn(new DelegatingColumn(new SourceNameChangeColumn()));
        this.table.addColumn(new AlternativesColumn());
        this.table.addColumn(new TargetPathColumn());
        this.table.addColumn(new DelegatingColumn(new TargetNameChangeColumn()));
        this.table.showAt(new Point(this.width, 200));
        // The same state that AlternativeDialog applies is set for the similarity column.
        this.table.applyColumnStates(new ColumnDescriptor[]{new ColumnDescriptor(SimilarityColumn.title, false)});
        this.table.setFilter(new SourceNameColumn(this, false));
        // Both actions share one CompareItem, so they act on the same selected row.
        CompareItem items = CompareItem.of(this.table);
        SmartMoveAction action = new SmartMoveAction(items, this.svnClient, this.queue, this.environmentFactory, this.errorHandler, this.frameFactory, this.fileFilter, this.executor);
        AlternativeSelectAction alternativeAction = new AlternativeSelectAction(this.table, this.errorHandler, items);
        // Triggering a row runs the compare action. The check-box handler is bound with the
        // selection column's index in this table.
        this.table.bindAction(action);
        this.table.bindAction(new CheckBoxToggleHandler(this.table, selectionColumn.getColumnIndex(this.table)));
        GridLayoutHelper builder = GridLayoutHelper.create(panel);
        // The layout has rows 0 (fill), 1 (gap) and 2, and columns 0, 1 (gap), 2, 3 (fill), 4
        // (gap) and 5. The cell numbers in the add calls below match that order.
        builder.addFillRow();
        builder.addGap();
        builder.addRow();
        builder.addColumn();
        builder.addColumnGap();
        builder.addColumn();
        builder.addFillColumn();
        builder.addColumnGap();
        builder.addColumn();
        builder.add(this.table.getControl(), 0, 0, 4, 1);
        builder.add(LabelFactory.create(MoveDetectionTexts.getEmptyColumnsHint(), ApplicationContext.getInstance().getHintColor(), panel), 5, 0);
        Control compareButton = ImageBuilder.createButton(action, panel);
        builder.add(compareButton, 0, 2);
        Control alternativeButton = ImageBuilder.createButton(alternativeAction, panel);
        builder.add(alternativeButton, 2, 2);
        // The stop button appears only when a progress task is given. SmartMoveDialog passes null,
        // so it never shows there.
        if (progressTask != null) {
            Control stopButton = ImageBuilder.createButton(progressTask, panel);
            builder.add(stopButton, 5, 2);
        }

        return panel;
    }

    public void addSelectionListener(final FilePairListener listener) {
        // Refreshes are reported as well as selection changes, because a row's target can change
        // through setTarget without the selection moving.
        this.table.addRefreshListener(() -> {
            MovePair file = (MovePair)this.table.getSingleSelectedRow();
            listener.filePairSelect(file != null ? file.getTarget() : null);
        });
        this.table.addSelectionListener(() -> {
            MovePair file = (MovePair)this.table.getSingleSelectedRow();
            listener.filePairSelect(file != null ? file.getTarget() : null);
        });
    }
}
