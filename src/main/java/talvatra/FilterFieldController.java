package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Filters a table by the text of its filter field: whenever the text changes the table shows the
 * rows the filter function picks; the field's menu offers the filter's options.
 */
public final class FilterFieldController {
    @NotNull
    private final FilterFunction function;
    @NotNull
    private final FilterFieldBuilder field;
    @NotNull
    private final TableWrapper table;
    @NotNull
    private final FilterMenuInitializer menuInitializer;
    @Nullable
    private FilterSettings columns;

    public FilterFieldController(@NotNull final FilterFunction function, @NotNull final FilterFieldBuilder field, @NotNull final TableWrapper table,
                                 @NotNull final FilterMenuInitializer menuInitializer) {
        this.function = function;
        this.field = field;
        this.table = table;
        this.menuInitializer = menuInitializer;
        field.getText().addListener(SWT.Modify, event -> refilter());
    }

    /**
     * Adds the button that opens the filter's menu to the tool bar.
     */
    public void setMenuBuilder(@NotNull final MenuBuilder toolBar) {
        toolBar.fill(sink -> sink.addSubmenu(menu -> {
            for (AbstractProgressTask action : menuActions()) {
                menu.add(action);
            }
        }));
    }

    /**
     * The settings that say which fields the text is matched against.
     */
    public void setColumns(@NotNull final FilterSettings columns) {
        this.columns = columns;
    }

    /**
     * Filters the table again with the field's text.
     */
    public void refilter() {
        if (columns == null || table.isDisposed()) {
            return;
        }
        final String text = field.getText().getText().trim();
        table.setRows(function.apply(text.isEmpty() ? null : text, columns));
    }

    /**
     * The first switched-on action of the filter's menu; null when none is.
     */
    @Nullable
    public AbstractProgressTask getSelectedFilter() {
        for (AbstractProgressTask action : menuActions()) {
            if (action.isSelected()) {
                return action;
            }
        }
        return null;
    }

    @NotNull
    private List<AbstractProgressTask> menuActions() {
        final List<AbstractProgressTask> actions = new ArrayList<>();
        menuInitializer.initialize(actions);
        return actions;
    }
}
