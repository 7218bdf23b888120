/*
 * Commit wizard section for move detection. A SmartMovePanel lists move candidates, a
 * ToggleCheckItem switches detection on and off, and the panel's selected target is shown in the
 * commit changes view through a shared ChangeListModel. updateItems loads the files of the file
 * sets from settings.getExcludedItems() into the panel. runCommit fills each file set's change set
 * with its options. It then adds a missing-source change and a SmartMoveChange for every assigned
 * candidate that belongs to that set, and finally runs the callback.
 */
package talvatra;

import com.miratra.sc.application.Application;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CommitPage implements CommitSection {
    private final SmartMovePanel movePanel;
    private final ToggleCheckItem checkItem;
    private final ChangeListModel changeListModel;
    private final CommitChangesView changesView;
    private final ActionContext2 context;

    public CommitPage(final CommitOperation commitSource,
                      final CompareContext context,
                      final ResultSink sink,
                      final SvnEnvironmentFactory svnSessionFactory,
                      final FrameFactory frameFactory,
                      final Application appContext,
                      final Executor executor,
                      final ActionContext2 actionContext) {
        this.context = actionContext;

        movePanel = new SmartMovePanel(
                300,
                context,
                sink,
                svnSessionFactory,
                frameFactory,
                appContext,
                executor,
                actionContext);
        // The toggle can only be selected under a professional license, because
        // ToggleCheckItem.isSelectable also checks this flag.
        checkItem = new ToggleCheckItem(commitSource, context.getLicense().isProfessional());
        changesView = commitSource.getPanel();
        // One model built on the move panel is reused each time the changes view is re-pointed.
        changeListModel = new ChangeListModel(movePanel);

    }

    @Override
    public @NotNull String getTitle() {
        return CommitMessages.detectMovesLabel();
    }

    @Override
    public String getHelpTopic() {
        return CommitMessages.detectMovesMessage();
    }

    @Override
    public @NotNull Control createControl(final @NotNull Composite parent) {
        final Control control = movePanel.create(checkItem, parent);
        // Every selection change in the panel re-shows the newly selected target in the changes
        // view.
        movePanel.addSelectionListener(v -> changesView.setModel(v, changeListModel));
        return control;
    }

    @Override
    public Control getControl() {
        return movePanel.getControl();
    }

    @Override
    public void onActivate(final @NotNull Project2 project) {
        // Activation clears the panel by loading an empty set. The real files arrive later through
        // updateItems.
        movePanel.load(Collections.emptySet());
    }

    @Override
    public boolean canCommit(final @NotNull CompareOptions settings) {
        // True when the file sets hold at least one file. A file listed in several sets counts
        // once because collectFiles uses a HashSet.
        return collectFiles(settings.getExcludedItems()).size() > 0;
    }

    @Override
    public void runCommit(final @NotNull CompareOptions settings, final @NotNull Runnable state) {
        // The first pass maps each candidate to the file set whose groups list it. A candidate
        // found in several sets ends up mapped to the last one iterated.
        Map<MoveCandidate, CommitSettings> usedCandidates = new HashMap<>();
        final Set<CommitSettings> fileSets = (Set<CommitSettings>) Preconditions.checkNotNull(settings.getExcludedItems());

        for (CommitSettings fileSet : fileSets) {
            for (MoveCandidateGroup group : (Iterable<MoveCandidateGroup>) fileSet.getFiles()) {
                for (MoveCandidate candidate : (List<MoveCandidate>) group.getCandidates()) {
                    usedCandidates.put(candidate, fileSet);
                }
            }
        }

        for (CommitSettings fileSet : fileSets) {
            final ChangeSet changeSet = fileSet.getOptions();
            final Iterable<CommitItem2> options = (Iterable<CommitItem2>) fileSet.getOptions();
            for (CommitItem2 option : options) {
                changeSet.add(option);
            }

            final Set<MoveCandidate> assignments;

            // Assignments are fetched again for each file set. A validation failure shows an error
            // dialog and returns before state.run(). Changes already added to earlier sets remain
            // in place.
            try {
                assignments = movePanel.getAssignments();
            } catch (ValidationException2 e) {
                ErrorDialogs.show(e, context);
                return;
            }

            // Only candidates mapped to the current set are applied. Assigned candidates missing
            // from the map get null and are always skipped.
            for (MoveCandidate candidate : assignments) {
                final CommitSettings activeSet = usedCandidates.get(candidate);
                if (activeSet != fileSet) {
                    continue;
                }

                // Each move is recorded as two changes: the source location as missing, and the
                // move itself.
                changeSet.add(new MissingChange(new ReposLocation(candidate.getSource(), false)));
                changeSet.add(new SmartMoveChange(candidate));
            }
        }

        // The callback runs only after every file set has been processed without a validation
        // failure.
        state.run();
    }

    @Override
    public void saveState() {
    }

    @Override
    public void updateItems(final @NotNull CompareOptions settings) {
        final Set fileSets = collectFiles(settings.getExcludedItems());
        // updateItems requires at least one file, the same condition canCommit checks.
        Preconditions.check(fileSets.size() > 0);

        // Loading runs through ApplicationContext.runBusy on the panel's control. After that, the
        // checkbox and the changes view are refreshed to match.
        ApplicationContext.runBusy(() -> movePanel.load(fileSets), movePanel.getControl());

        checkItem.updateChecked();
        changesView.setModel(movePanel.getSelectedTarget(), changeListModel);
    }

    /**
     * Returns the union of getFiles() across all sets, with duplicates removed. An empty input
     * gives an empty set.
     */
    private Set collectFiles(final Set fileSets) {
        final Set files = new HashSet();

        for (Object fileSetObj : fileSets) {
            final CommitSettings fileSet = (CommitSettings) fileSetObj;
            files.addAll(fileSet.getFiles());
        }

        return files;
    }

    @Override
    public void reset() {
    }

    @Override
    public void onCommitDone(boolean successful) {
    }
}
