/*
 * Callback that ends the property dialog through proceedOk, skipping further confirmation.
 */
package talvatra;

class ConfirmDeleteAction extends BaseTask2 {
	final SetPropertyPanel owner;

	ConfirmDeleteAction(SetPropertyPanel owner) {
		this.owner = owner;
	}

	@Override
	protected void run() {
		this.owner.proceedOk();
	}
}
