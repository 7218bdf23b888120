/*
 * Shows the transactions refresh status as an action whose icon and description change with
 * activity. setStatus records the text and busy flag under the view's lock and schedules a
 * StatusUpdater2, which applies them later. imageHolder drives an animated icon on the given
 * control through setImage.
 */
package talvatra;

import com.miratra.talvatra.Icons;
import java.util.function.Consumer;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class TransactionStatusView extends BusyAwareAction {

    final ImageHolder imageHolder;
    final Image blankImage;
    private final DelayedJob updater;
    @Nullable
    String text;
    /**
     * Latest busy flag from setStatus, read by the updater.
     */
    boolean busy2;

    public TransactionStatusView(TransactionModel model, RefreshableCache cache, TransactionManager manager,
                                 @NotNull Control control) {
        super(model, cache, manager);
        blankImage = Icons.blank();
        if (control == null) {
            throwNullArgument(0);
        }
        // The blank image stays in place until the first status update is applied.
        setImage(blankImage);
        imageHolder = new ImageHolder((Control) control, (Consumer<Image>) image -> {
            setImage(image);
        });
        updater = new StatusUpdater2(this, 100, false, true);
    }

    public void setStatus(String text, boolean busy) {
        synchronized (this) {
            this.text = text;
            busy2 = busy;
        }
        updater.schedule();
    }

    private static void throwNullArgument(int i) {
        String s = String.format("Argument %s for @NotNull parameter must not be null", "3");
        throw new IllegalArgumentException(s);
    }
}
