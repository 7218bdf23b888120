package talvatra;

import java.util.List;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * Type-ahead search in a table: the characters typed in quick succession select the next row
 * whose text matches them.
 */
public final class QuickSearch {
    private QuickSearch() {
    }

    /**
     * @param anywhere whether the typed text may match anywhere in a row's text, not only at its
     *                 start
     */
    public static void bind(@NotNull final TableWrapper table, @NotNull final PatternMatcher matcher, final boolean anywhere) {
        final TypeAheadText typed = new TypeAheadText();
        table.getTableAsControl().addListener(SWT.KeyDown, (Event event) -> {
            final String text = typed.add(event);
            if (text == null) {
                return;
            }

            final String pattern = (anywhere ? "*" : "") + text.replace("*", "").replace("?", "") + "*";
            final Predicate predicate = matcher.toPredicate(pattern);
            final Object row = findRow(table, matcher, predicate);
            if (row != null) {
                table.selectAndReveal(row);
                event.doit = false;
            }
        });
    }

    /**
     * The first matching row from the selected one on, wrapping around at the end.
     */
    private static Object findRow(@NotNull final TableWrapper table, @NotNull final PatternMatcher matcher, @NotNull final Predicate predicate) {
        final List rows = table.getRows();
        final int start = Math.max(0, rows.indexOf(table.getSingleSelectedRow()));
        for (int i = 0; i < rows.size(); i++) {
            final Object row = rows.get((start + i) % rows.size());
            if (predicate.test(matcher.getText(row))) {
                return row;
            }
        }
        return null;
    }
}
