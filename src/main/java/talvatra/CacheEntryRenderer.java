/*
 * Renders the revision column of the chooser table. A cell shows the entry's title followed by its
 * revision number in the info color, or only the number when no title is set, plus an optional
 * icon chosen by the selection listener. Entries compare by revision number, even though
 * isSortable reports false. The Object overloads required by the base renderer cast their
 * arguments and delegate to the typed methods, so a value that is not a CachedLogEntry fails with
 * ClassCastException.
 */
package talvatra;

import com.miratra.talvatra.ThemeColors;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

final class CacheEntryRenderer extends ChangeNodeRenderer {
    public static final String EXPECTED_NAME = LogStrings2.revisionLabel();
    private final RevisionSelectionListener2 cacheView;

    public CacheEntryRenderer(RevisionSelectionListener2 cacheView) {
        super(EXPECTED_NAME);
        this.cacheView = cacheView;
    }

    protected void render(@NotNull CachedLogEntry entry, @NotNull Menu2 output) {
        if (entry == null) {
            throwNullArgument(0);
        }

        if (output == null) {
            throwNullArgument(1);
        }

        String title = entry.getTitle();
        long revision = entry.getLogEntry().getRevisionNumber();
        // For example, title "rc" at revision 42 renders as "rc (42)", and only the parenthesised
        // part is colored.
        if (title != null) {
            output.append(title);
            output.append(" ");
            output.append("(" + revision + ")", ThemeColors.infoType);
        } else {
            output.append(String.valueOf(revision));
        }

    }

    @Override
    public boolean isSortable() {
        return false;
    }

    public Glyph getCellValue(@NotNull CachedLogEntry entry) {
        if (entry == null) {
            throwNullArgument(2);
        }

        // Without a listener, no cell gets an icon.
        if (this.cacheView == null) {
            return null;
        } else {
            long revision = entry.getLogEntry().getRevisionNumber();
            // A revision the listener marks with no icon shows none.
            Image icon = this.cacheView.getRevisionIcon(revision);
            return icon != null ? ImageFactory.of(icon) : null;
        }
    }

    public int compareEntries(@NotNull CachedLogEntry first, @NotNull CachedLogEntry second, boolean ascending) {
        if (first == null) {
            throwNullArgument(3);
        }

        if (second == null) {
            throwNullArgument(4);
        }

        long firstRevision = first.getLogEntry().getRevisionNumber();
        long secondRevision = second.getLogEntry().getRevisionNumber();
        // Only revision numbers take part in the comparison; titles and paths never affect the
        // order.
        return NullableLongComparator.compareRevisions(firstRevision, secondRevision, ascending);
    }

    @Override
    public Glyph getCellValue(@NotNull Object value) {
        return getCellValue((CachedLogEntry) value);
    }

    @Override
    protected void render(@NotNull Object value, @NotNull Menu2 output) {
        render((CachedLogEntry) value, output);
    }

    @Override
    public int compareEntries(@NotNull Object first, @NotNull Object second, boolean ascending) {
        return compareEntries((CachedLogEntry) first, (CachedLogEntry) second, ascending);
    }

    /**
     * Converts the internal check index into the parameter position named in the message. Indices
     * 1 and 4 are each a method's second parameter and report "1". Indices 0, 2 and 3 are first
     * parameters and report "0".
     */
    private static void throwNullArgument(int index) {
        Object[] arguments = new Object[1];
        switch (index) {
            case 1:
            case 4:
                arguments[0] = "1";
                break;
            default:
                arguments[0] = "0";
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", arguments);
        throw new IllegalArgumentException(message);
    }
}
