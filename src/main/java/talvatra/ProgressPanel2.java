/*
 * Shows transfer progress as a bar with a percentage and optional text below it, and hides itself
 * when the transfer completes. setProgress and setText only store values and schedule the delayed
 * job; execute later applies them to the widgets. createControl must therefore run before either
 * setter, because setProgress writes to the bar directly and execute reads the container.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class ProgressPanel2 extends DelayedJob implements DefaultSettings, ErrorHandler {

    private String suffix;
    private ProgressText label;
    private TransferProgressView progressBar;
    private Composite container;
    /**
     * Bytes done and bytes in total; equal values mean finished, which execute treats as the
     * signal to hide the panel.
     */
    private long current;
    private long total;

    public ProgressPanel2() {
        super(100, false, true);
    }

    @Override
    public void setProgress(long current, long total) {
        // Requires 0 <= current <= total and total > 0, so the percentage division in execute
        // never divides by zero.
        Preconditions.check(current >= 0L);
        Preconditions.check(total > 0L);
        Preconditions.check(current <= total);
        this.current = current;
        this.total = total;
        progressBar.setBytes(current, total);
        // Reaching the total drops the suffix, so old text is not shown when the panel appears
        // again.
        if (current == total) {
            suffix = null;
        }
        schedule();
    }

    @Override
    public void setText(String suffix) {
        this.suffix = suffix;
        schedule();
    }

    public Control createControl(Composite composite) {
        container = CompositeUtils.createComposite(composite);
        progressBar = new TransferProgressView(container);
        label = new ProgressText(container);
        GridLayoutHelper layout = GridLayoutHelper.create(container);
        layout.setSpacing(true);
        layout.addFillColumn();
        layout.addColumnGap();
        layout.addColumn();
        layout.setSpacing(true);
        layout.addFillRow();
        layout.addRow();
        layout.setMargins(true);
        layout.add(progressBar.getContainer(), 1, 1, 1, 1, GridAlignment.CENTER, GridAlignment.FILL);
        layout.add(label.getControl(), 1, 3, 1, 1, GridAlignment.CENTER, GridAlignment.FILL);
        return container;
    }

    @Override
    protected void execute() {
        // The job may run after the widgets are disposed; it then does nothing.
        if (container.isDisposed()) {
            return;
        }
        if (current == total) {
            // The bar is reset to zero of one before hiding, so a later transfer starts from an
            // empty bar.
            progressBar.setBytes(0L, 1L);
            label.setText(null);
            container.setVisible(false);
            // The parent is laid out again so surrounding controls are repositioned after the
            // visibility change.
            container.getParent().layout();
            return;
        }
        String suffix = this.suffix != null ? " - " + this.suffix : "";
        progressBar.setBytes(current, total);
        if (current > 0L) {
            // For example, 3 of 8 gives 37.5, which rounds to 38 and shows as "38%", or "38% -
            // text" when a suffix is set.
            label.setText((Math.round((current * 100D) / (double) total) + "%" + suffix));
        } else {
            // At zero progress only the suffix is shown, and it is empty when no text was set.
            label.setText((suffix));
        }
        if (!container.isVisible()) {
            container.setVisible(true);
            container.getParent().layout();
        }
    }
}
