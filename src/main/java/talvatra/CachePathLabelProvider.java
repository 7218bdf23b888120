/*
 * List control for the cache selection dialog that shows each item, expected to be an SvnUrl, as
 * its toString text.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class CachePathLabelProvider extends ItemListControl {

    final CacheSelectionDialog dialog;

    CachePathLabelProvider(CacheSelectionDialog dialog, String label, Composite parent) {
        super(label, parent);
        this.dialog = dialog;
    }

    @NotNull
    protected String format(@NotNull SvnUrl url) {
        if (url == null) {
            throwNullError(0);
        }
        final String text = url.toString();
        if (text == null) {
            throwNullError(1);
        }
        return text;
    }

    @Override
    @NotNull
    protected String getLabel(@NotNull Object item) {
        return format((SvnUrl) item);
    }

    // Reports a violated @NotNull contract.
    private static void throwNullError(int index) {
        // Index 1 is the return check and produces an IllegalStateException with no argument.
        // Index 0 produces an IllegalArgumentException for parameter 0.
        String format;
        switch(index) {
            case 1:
                format = "@NotNull method must not return null";
                break;
            default:
                format = "Argument %s for @NotNull parameter must not be null";
        }

        int argumentCount;
        switch(index) {
            case 1:
                argumentCount = 0;
                break;
            default:
                argumentCount = 1;
        }

        Object[] arguments = new Object[argumentCount];
        switch(index) {
            case 1:
                break;
            default:
                arguments[0] = "0";
        }

        String message = String.format(format, arguments);
        RuntimeException exception;
        switch(index) {
            case 1:
                exception = new IllegalStateException(message);
                break;
            default:
                exception = new IllegalArgumentException(message);
        }

        throw exception;
    }
}
