/*
 * Sort key for the "Ext." column of commit items. Both the key and the comparison use the
 * extension cached by CommitItem3, which is null for directories, and the Object overrides cast to
 * CommitItem3. ComparatorUtils compares the two values and applies the ascending or descending
 * direction.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class ExtensionSortKey extends AbstractSortKey {
    public ExtensionSortKey() {
        super("Ext.");
    }

    public String getSortKey(@NotNull CommitItem3 item) {
        if (item == null) {
            throwNullArgument(0);
        }

        return item.getExtension();
    }

    public int compareItems(@NotNull CommitItem3 item1, @NotNull CommitItem3 item2, boolean sortAscending) {
        if (item1 == null) {
            throwNullArgument(1);
        }

        if (item2 == null) {
            throwNullArgument(2);
        }

        return ComparatorUtils.applyDirection(ComparatorUtils.compare((Comparable) item1.getExtension(), (Comparable) item2.getExtension()), sortAscending);
    }

    @Override
    public String getSortKey(@NotNull Object item) {
        return this.getSortKey((CommitItem3) item);
    }

    @Override
    public int compareItems(@NotNull Object item1, @NotNull Object item2, boolean sortAscending) {
        return this.compareItems((CommitItem3) item1, (CommitItem3) item2, sortAscending);
    }

    private static void throwNullArgument(int argIndex) {
        // Indexes name the parameter position: 2 is item2 and is reported as "1"; 0 and 1 are each
        // the first parameter of their method and are reported as "0".
        Object[] messageArgs = new Object[1];
        switch (argIndex) {
            case 2:
                messageArgs[0] = "1";
                break;
            default:
                messageArgs[0] = "0";
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", messageArgs);
        throw new IllegalArgumentException(message);
    }

}
