/*
 * Shows a single-selection table of the other candidates for one move pair and records the row the
 * user confirms. The OK button follows the selection, so OK can only be pressed while exactly one
 * row is selected. After OK, getChosen hands that row to whoever opened the dialog.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class AlternativeDialog extends SimpleDialog {

	private final List alternatives;
	private TableWrapper table;
	private MoveCandidate chosen;

    public AlternativeDialog(List alternatives, @NotNull ActionContext2 errorHandler) {
        super(2160, "suSmartMoveSelectAlternative", errorHandler);
        this.alternatives = alternatives;
        this.setTitle(MoveDetectionTexts.getAlternativeSourcesLabel());
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite composite) {
		// The columns take MoveCandidate rows directly, because the list holds candidates and not
		// pairs.
		this.table = new TableWrapper(true, composite);
		this.table.addColumn(new SourceNameChangeColumn());
		this.table.addColumn(new SimilarityColumn());
		this.table.addColumn(new TargetNameChangeColumn());
		this.table.setSingleSelection();
		this.table.showAt(new Point(500, 200));
		this.table.applyColumnStates(new ColumnDescriptor[] {
			new ColumnDescriptor(SimilarityColumn.title, false)
		});
		this.table.setRows(this.alternatives);
		// The OK button is bound as the table's action, so triggering a row goes through the same
		// OK path.
		this.table.bindAction(this.getOkButton());
		this.table.addSelectionListener(()
				-> this.updateOkState());
		// The state is set once here because no selection event has fired yet, which leaves OK
		// disabled at first.
		this.updateOkState();
		Control control = this.table.getControl();
		return control;
	}

	@Override
	protected void onOk() {
		// The cast holds because every row comes from the candidate list given to the constructor.
		this.chosen = (MoveCandidate)this.table.getSingleSelectedRow();
		super.onOk();
	}

	@Nullable
	public MoveCandidate getChosen() {
		return this.chosen;
	}

	/**
	 * Both zero and several selected rows disable OK.
	 */
	private void updateOkState() {
		this.getOkButton().setEnabled(this.table.getSelectionCount() == 1);
	}
}
