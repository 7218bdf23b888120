/*
 * Status bar of the output window. It is also the ErrorHandler to which submitted tasks and finish
 * listeners report status text and byte progress. createControl must run before setText,
 * setProgress or either getter is used, because it creates the checkbox, label and progress view
 * they use.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Status bar of the output window with the close checkbox, a status label
 * and a progress view.
 */
final class OutputStatusBar implements ErrorHandler {

  private static final Comparable priority = new OrderKey(1);

  private StatusLabel label;
  private TransferProgressView textSetter;
  private Button button;

  public OutputStatusBar() {
  }

  @Override
  public void setText(final String status) {
    label.setText(priority, status);
  }

  @Override
  public void setProgress(final long number, final long total) {
    textSetter.setBytes(number, total);
  }

  public Button getButton() {
    return button;
  }

  public TransferProgressView getTextSetter() {
    return textSetter;
  }

  public Control createControl(final Composite comp) {
    final StatusBarBuilder builder = new StatusBarBuilder(comp);

    button = builder.addCheckBox(OutputLabels.closeText() + "              ");

    label = builder.addLabel(ReadyStatus.getReadyText());
    // setText can only be called from here on, because label is assigned on the line above.
    setText("");

    textSetter = new TransferProgressView(builder.getContainer());
    builder.add(textSetter);

    return builder.getControl();
  }

}
