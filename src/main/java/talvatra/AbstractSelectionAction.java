/*
 * Base for actions over a TransactionModel whose canRun allows running only while the model is not
 * busy.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractSelectionAction extends BaseTask<TransactionModel> {
	protected AbstractSelectionAction(@NotNull TransactionModel model) {
		super(model);
	}

	@Override
	protected boolean canRun(@NotNull TransactionModel model) {
		return !model.isBusy();
	}
}
