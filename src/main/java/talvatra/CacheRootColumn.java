/*
 * Table column, titled with the root URL label, that shows each row's URL as formatted by
 * RevisionFormatter.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class CacheRootColumn extends LabelProvider {

    /**
     * Read once when the class loads. CacheManageDialog uses this same value to identify the
     * column in its column states.
     */
    public static final String TITLE = LogCacheTexts.rootUrlLabel();

    public CacheRootColumn() {
        super(TITLE);
    }

    public String format(@NotNull CacheEntryItem item) {
        if (item == null) {
            throwNullError(0);
        }

        return RevisionFormatter.INSTANCE.formatLabel(item.getUrl());
    }

    @Override
    public String getText(@NotNull Object item) {
        // A non-CacheEntryItem throws ClassCastException here. A null item still reaches the null
        // check in format.
        return this.format((CacheEntryItem) item);
    }

    // Reports a violated @NotNull contract.
    private static void throwNullError(int index) {
        Object[] arguments = new Object[1];
        switch(index) {
            default:
                arguments[0] = "0";
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", arguments);
        IllegalArgumentException exception = new IllegalArgumentException(message);
        throw exception;
    }
}
