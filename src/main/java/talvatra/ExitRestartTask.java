/*
 * Task that calls a register dialog's finishInstall when executed, going straight to the restart
 * prompt.
 */
package talvatra;

class ExitRestartTask extends AbstractProgressTask {

	final RegisterDialog dialog;

	ExitRestartTask(RegisterDialog dialog, String label) {
		super(label);
		this.dialog = dialog;
	}

	@Override
	protected void execute() {
		this.dialog.finishInstall();
	}
}
