/*
 * Task that runs a stored action; CheckOutPage hands it to the non-empty-directory confirmation
 * dialog.
 */
package talvatra;

class RunActionTask extends BaseTask2
{
	final Runnable action;
	final CheckOutPage page;

	RunActionTask(CheckOutPage checkOutPage, Runnable action)
	{
		page = checkOutPage;
		this.action = action;
	}

	@Override
	protected void run()
	{
		this.action.run();
	}
}
