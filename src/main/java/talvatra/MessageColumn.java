package talvatra;

/**
 * Revision graph column with the first line of each row's log message.
 */
public final class MessageColumn extends LabelProvider {
    public MessageColumn() {
        super(LogStrings2.commitMessageLabel());
    }

    @Override
    public String getText(final Object row) {
        final String message = ((RevisionRow) row).getEntry().getMessage();
        if (message == null) {
            return "";
        }
        final int lineEnd = message.indexOf('\n');
        return (lineEnd >= 0 ? message.substring(0, lineEnd) : message).trim();
    }
}
