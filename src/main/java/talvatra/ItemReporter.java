/*
 * Base for reporters that walk the items a subclass returns for a context, either checking that
 * every one is accepted or joining their descriptions into the application status message.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Reports status of items.
 */
public abstract class ItemReporter {

    protected abstract Iterable getItems(Object context);

    @Nullable
    protected abstract String describeItem(Object item, Object context);

    protected ItemReporter() {}

    public boolean acceptsAll(Object context) {
        // Tracks whether any item was seen, so an empty iteration yields false rather than true.
        boolean foundAny = false;

        for (Object item : getItems(context)) {
            if (!acceptItem(item, context)) {
                return false;
            }
            foundAny = true;
        }

        return foundAny;
    }

    public void reportItems(Object context) {
        StringBuilder status = new StringBuilder();
        boolean appended = false;

        // Items whose description is null are skipped, and the separator goes only between written
        // descriptions, so descriptions "a", null, "c" give "a" + SEPARATOR + "c".
        for (Object item : getItems(context)) {
            String description = describeItem(item, context);
            if (description == null) {
                continue;
            }

            if (appended) {
                status.append(Preferences.SEPARATOR);
            }

            status.append(description);
            appended = true;
        }

        ApplicationContext.setStatusMessage(status.toString());
    }

    protected boolean acceptItem(Object item, Object location) {
        return true;
    }
}
