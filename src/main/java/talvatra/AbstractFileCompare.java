package talvatra;

import com.miratra.sc.application.Application;
import com.miratra.util.io.StreamEncoder;
import com.miratra.util.io.TextFormat;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Compare window for two file sides whose written-back contents are encoded by each side's
 * writer; subclasses supply the model, the actions and how contents are applied.
 */
abstract class AbstractFileCompare extends CompareFrame {

    private final CompareContext options;

    protected AbstractFileCompare(String title, CompareSide leftSide, CompareSide rightSide,
                                  CompareContext options, @NotNull Application application) {
        super(title, leftSide, rightSide, options, application);
        this.options = options;
    }

    protected abstract void applyContents(@Nullable ContentWriter left, @Nullable ContentWriter right,
                                          StreamEncoder leftEncoder, StreamEncoder rightEncoder);

    /**
     * Each writable side is written back through its own writer's encoder.
     */
    @Override
    protected final void applyContents(@Nullable ContentWriter left, @Nullable ContentWriter right,
                                       TextFormat leftEncoding, TextFormat rightEncoding) {
        applyContents(left, right,
                left != null ? left.getEncoder() : null,
                right != null ? right.getEncoder() : null);
    }

    /**
     * When the program is activated with this window in front, the sides are read again, as the
     * files may have changed meanwhile.
     */
    @Override
    public void shellActivated(@Nullable Shell otherShell, @Nullable Shell activeShell) {
        if (otherShell == null && activeShell != null && activeShell == getShell()) {
            reload();
        }
    }

    @NotNull
    public final CompareContext getOptions() {
        return options;
    }
}
