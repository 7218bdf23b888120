/*
 * Callback that resumes the OK sequence at confirmMergeInfoDelete once the user confirms.
 */
package talvatra;

class ContinueSetAction extends BaseTask2 {
	final SetPropertyPanel owner;

	ContinueSetAction(SetPropertyPanel owner) {
		this.owner = owner;
	}

	@Override
	protected void run() {
		this.owner.confirmMergeInfoDelete();
	}
}
