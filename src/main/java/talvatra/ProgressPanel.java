/*
 * Status bar panel for a task dialog: text goes to a status field and progress goes to a
 * TransferProgressView.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class ProgressPanel implements ErrorHandler, DefaultSettings {
	
	private static final Comparable TEXT_KEY = new OrderKey(1);
	
	/**
	 * Both fields are set by createControl, so setText, setProgress and reset need it to have run
	 * first.
	 */
	private StatusField statusField;
	private TransferProgressView transferView;
	
	public ProgressPanel() {
	}
	
	@Override
	public void setText(String s) {
		statusField.setText(TEXT_KEY, s);
	}
	
	@Override
	public void setProgress(long done, long total) {
		transferView.setBytes(done, total);
	}
	
	public DefaultSettings getProgressView() {
		// Returns null until createControl has run.
		return transferView;
	}
	
	public Control createControl(Composite parent) {
		StatusBar statusBar = new StatusBar(parent);
		statusField = statusBar.addText(ReadyStatus.getReadyText());
		
		transferView = new TransferProgressView(statusBar.getComposite());
		statusBar.addItem(transferView);
		
		return statusBar.getControl();
	}
	
	public void reset() {
		transferView.reset();
	}
	
}
