/*
 * Status bar item that shows either a progress bar or incoming and outgoing byte counts, by
 * choosing one page of a StackPanel. Writers store values under the object lock and call
 * schedule(). execute() copies those values under the same lock and updates the widgets, and does
 * nothing once the stack is disposed. reset() zeroes all counters and reschedules, which leaves no
 * page shown.
 */
package talvatra;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public final class TransferProgressView extends DelayedJob implements DefaultSettings, ProgressControl {

    /**
     * Fixed English symbols keep the decimal point a dot whatever the default locale is.
     */
    private static final DecimalFormat SIZE_FORMAT = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));

    private final StackPanel stack;

    private final Composite progressComposite;
    private final ProgressControl progressBar;

    private final Composite bytesComposite;
    private final Label inLabel;
    private final Label outLabel;

    /**
     * Shown by execute only when the progress pair is not both positive; reset sets them to zero.
     */
    private long bytesIn;
    private long bytesOut;

    private long done;
    private long total;

    /**
     * Just sets the structure of the control independent of the real data.
     */
    public TransferProgressView(Composite parent) {
        super(100, false, true);

        stack = new StackPanel(parent);

        progressComposite = CompositeUtils.createComposite(stack);
        progressBar = StatusBar.createProgressControl(progressComposite);
        Control progressControl = progressBar.getControl();
        RowLayoutBuilder.create(progressComposite).addFilling(progressControl);

        bytesComposite = CompositeUtils.createComposite(stack);

        inLabel = createLabel(bytesComposite);
        outLabel = createLabel(bytesComposite);

        WidthGroup gh = new WidthGroup();

        RowLayoutBuilder rb = RowLayoutBuilder.create(bytesComposite);
        rb.add(outLabel, gh);
        rb.addGap();
        rb.add(inLabel, gh);

        /* Dummy values, just to give the control the right dimension for all cases */
        updateLabels(999888777L, 999888777L);

        Point sz = WidgetUtil.getPreferredSize(progressComposite);
        // The progress page's preferred width becomes its own width plus 15 character widths.
        sz.x += 15 * AntialiasUtil.getCharWidth(progressComposite);
        WidgetUtil.setPreferredSize(progressComposite, sz);
    }

    public Composite getContainer() {
        return stack;
    }

    public void setBytes(long done, long total) {
        // Requires 0 <= done <= total; setBytes(5, 3) fails the check before anything is stored.
        Preconditions.check(done >= 0);
        Preconditions.check(total >= 0);
        Preconditions.check(done <= total);

        synchronized (this) {
            this.done = done;
            this.total = total;
        }

        schedule();
    }

    @Override
    protected synchronized void execute() {
        if (stack.isDisposed()) {
            return;
        }

        long done;
        long total;
        synchronized (this) {
            done = this.done;
            total = this.total;
        }

        // Progress wins when both values are positive. setBytes(40, 100) shows the bar at 40 of
        // 100, while setBytes(0, 100) falls through to the byte labels or to an empty stack.
        if (done > 0 && total > 0) {
            stack.showPage(progressComposite);
            progressBar.setProgress(done, total);
        } else if (bytesIn > 0 || bytesOut > 0) {
            stack.showPage(bytesComposite);
            updateLabels(bytesIn, bytesOut);
        } else {
            stack.showPage((Control) null);
        }
    }

    @Override
    public void setProgress(long done, long total) {
        // Takes the same checked path as setBytes.
        setBytes(done, total);
    }

    public void reset() {
        synchronized (this) {
            this.done = 0;
            this.total = 0;
            this.bytesIn = 0;
            this.bytesOut = 0;
        }

        schedule();
    }

    private void updateLabels(long in, long out) {
        inLabel.setText(formatSize(in) + " in");
        outLabel.setText(formatSize(out) + " out");
    }

    private static Label createLabel(Composite parent) {
        Label label = new Label(parent, SWT.RIGHT);
        StatusBar.styleLabel(label);
        return label;
    }

    /**
     * Uses decimal steps of 1000: 999 gives "999 bytes", 1500 gives "1.50 kB" and 2,500,000 gives
     * "2.50 MB". Anything of 1000 MB or more is shown in GB.
     */
    private static String formatSize(double byteCount) {
        StringBuilder sb = new StringBuilder();
        if (byteCount < 1e3) {
            sb.append((int) byteCount);
            sb.append(" bytes");
        } else {
            double kByteCount = byteCount / 1e3;
            if (kByteCount < 1e3) {
                sb.append(SIZE_FORMAT.format(kByteCount));
                sb.append(" kB");
            } else {
                double mByteCount = kByteCount / 1e3;
                if (mByteCount < 1e3) {
                    sb.append(SIZE_FORMAT.format(mByteCount));
                    sb.append(" MB");
                } else {
                    double gByteCount = mByteCount / 1e3;
                    sb.append(SIZE_FORMAT.format(gByteCount));
                    sb.append(" GB");
                }
            }
        }

        return sb.toString();
    }

    @Override
    public Control getControl() {
        return getContainer();
    }

}
