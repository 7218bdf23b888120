/*
 * Copy action whose clipboard text is the selected entry's revision number in decimal; for
 * example, revision 42 yields "42".
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class TitledLabelAction extends AbstractTitledAction {
    final RevisionChooserDialog dialog;

    TitledLabelAction(RevisionChooserDialog dialog, String name) {
        super(dialog, name);
        this.dialog = dialog;
    }

    @Override
    @NotNull
    protected String title(@NotNull CachedLogEntry entry) {
        if (entry == null) {
            throwNullArgument(0);
        }

        String title = String.valueOf(entry.getLogEntry().getRevisionNumber());
        if (title == null) {
            throwNullArgument(1);
        }

        return title;
    }

    /**
     * Index 0 reports a null argument as an IllegalArgumentException naming parameter 0. Index 1
     * reports a null result as an IllegalStateException whose message takes no argument, which is
     * why its argument array is empty.
     */
    private static void throwNullArgument(int index) {
        String format;
        switch (index) {
            default:
                format = "Argument %s for @NotNull parameter must not be null";
                break;
            case 1:
                format = "@NotNull method must not return null";
                break;
        }

        int argumentCount;
        switch (index) {
            default:
                argumentCount = 1;
                break;
            case 1:
                argumentCount = 0;
        }

        Object[] arguments = new Object[argumentCount];
        switch (index) {
            default:
                arguments[0] = "0";
                break;
            case 1:
                break;
        }

        String message = String.format(format, arguments);
        RuntimeException exception;
        switch (index) {
            default:
                exception = new IllegalArgumentException(message);
                break;
            case 1:
                exception = new IllegalStateException(message);
        }

        throw exception;
    }
}
