/*
 * Builds the two parts of the revision graph view for a RevisionGraph and wires them into it.
 * createContents creates the filter panel with author, branch/tag and message toggles and stores
 * it in owner.filterPanel. createGraphArea creates the table and stores it in owner.treeView. It
 * also registers a redraw listener that keeps the grouped highlight and the log listeners in step
 * with the selection.
 */
package talvatra;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class RevisionGraphPanel2 extends SplitViewPanel {

    final RevisionGraph owner;

    RevisionGraphPanel2(RevisionGraph owner, String hint, String defaultName, ViewModeProvider viewModes) {

        super(hint, defaultName, viewModes);

        this.owner = owner;
    }

    @Override
    protected Control createContents(@NotNull Composite parent) {

        Composite panel = CompositeUtils.createComposite(parent);
        // The filter panel receives owner.treeView as it is when this runs, and createGraphArea is
        // what assigns that field. The toggle keys match the filter keys RevisionGraph enables and
        // searches.
        owner.filterPanel = new FilterPanel(owner, owner.filterOptions, owner.stateMachine, owner.treeView);
        owner.filterPanel.addFilter(new FilterToggle("Author", "author", owner.filterOptions, owner.filterPanel));
        owner.filterPanel.addFilter(new FilterToggle("Branch/Tag", "branch", owner.filterOptions, owner.filterPanel));
        owner.filterPanel.addFilter(new FilterToggle("Message", "message", owner.filterOptions, owner.filterPanel));

        Control filter = owner.filterPanel.createControl(panel);

        GridLayoutHelper layout = GridLayoutHelper.create(panel);
        layout.setMargins(false);

        if (Platform.isWindows()) {
            layout.addGap();
        }

        layout.add(filter, 0, 0, 1, 1, GridAlignment.CENTER, GridAlignment.FILL);

        return panel;
    }

    @NotNull
    @Override
    protected Control createGraphArea(@NotNull Composite content) {

        // The default colour state is set before the table and its columns are built.
        owner.stateMachine.setState(owner.defaultState);

        TableContainer result = TableContainer.create(content);

        owner.treeView = new TableWrapper(false, result.getParent());
        // The graph column comes first at 450 pixels. The revision column shows the entry's
        // revision number as text.
        owner.treeView.addColumn(owner.stateMachine, true, 450);
        owner.treeView.addColumn(new LabelProvider(Strings.localize("Revision")) {
            @Override
            public String getText(final Object row) {
                return String.valueOf(((RevisionRow) row).getEntry().getRevision());
            }
        });
        owner.treeView.addColumn(new KindColumn());
        owner.treeView.addColumn(new AuthorColumn(), true, 100);
        owner.treeView.addColumn(new DateColumn(owner.nodeFactory), true, 125);
        owner.treeView.addColumn(new MessageColumn(), true, 250);
        owner.treeView.setAutoFit(false);
        owner.treeView.showAt(new Point(200, 100));
        // Registered under the same key that RevisionGraph.setTitle saves the layout to.
        owner.treeView.registerEntry(owner.messages.getTableSettings("revisionGraph"));

        owner.treeView.addRedrawListener(() -> {
            // On each redraw the grouped highlight follows the single selection, which may be
            // null. A repaint is requested only in grouped mode. The listeners then receive the
            // selected row.
            RevisionRow rev = (RevisionRow) owner.treeView.getSingleSelectedRow();
            owner.groupedState.updateHighlight(rev, owner.graph);

            if (owner.stateMachine.getColors() == owner.groupedState) {
                owner.repaint();
            }

            for (LogListener listener : (List<LogListener>) owner.listeners) {
                listener.onRevisionChanged((RevisionRangeProvider) rev);
            }
        });

        QuickSearch.bind(owner.treeView, new RevisionKeyProvider(this, true), true);
        owner.treeView.showPopupQuarterWidth();

        return result.getRoot();
    }

    @Override
    protected Set getSelectedItems() {

        return Collections.singleton(owner.treeView.getTableAsControl());
    }

    @Override
    public boolean isStatusVisible() {

        return false;
    }
}
