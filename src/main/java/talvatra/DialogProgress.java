/*
 * Progress adapter for a task dialog whose reset also clears the dialog's progress panel.
 */
package talvatra;

class DialogProgress extends AbstractProgress {
	
	final AbstractTaskDialog dialog;
	
	DialogProgress(AbstractTaskDialog taskDialog, ErrorHandler errorHandler) {
		super(errorHandler);
		dialog = taskDialog;
	}
	
	@Override
	public void reset() {
		super.reset();
		
		// A disposed shell means the panel's widgets are gone, so only the base reset runs.
		if (dialog.getFrame().getShell().isDisposed()) {
			return;
		}
		
		dialog.progressPanel.reset();
	}
	
}
