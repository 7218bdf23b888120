package talvatra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The filter panel of the log: shows the log's revisions that match the filter field's text in
 * the table, and offers the fields the text is matched against in the field's menu.
 */
public final class FilterPanelImpl {
    @NotNull
    private final LogListModel model;
    @NotNull
    private final FilterFieldBuilder field;
    @NotNull
    private final TableWrapper table;
    private final List<FilterField> filters = new ArrayList<>();
    @Nullable
    private FilterConfiguration actionContext;

    /**
     * @param field the filter field, already created; the table is filtered again whenever its text
     *              changes
     */
    public FilterPanelImpl(@NotNull final LogListModel model, @NotNull final FilterFieldBuilder field,
                           @NotNull final TableWrapper table, @NotNull final FilterConfigurer configurer) {
        this.model = model;
        this.field = field;
        this.table = table;
        configurer.configure(this);
        field.getText().addListener(SWT.Modify, event -> reload());
    }

    public void clearFilters() {
        filters.clear();
    }

    public void addFilter(@NotNull final FilterField filter) {
        filters.add(filter);
    }

    public void setActionContext(@NotNull final FilterConfiguration actionContext) {
        this.actionContext = actionContext;
    }

    /**
     * Adds the button that opens the menu of filter fields to the tool bar.
     */
    public void setMenuBuilder(@NotNull final MenuBuilder toolBar) {
        toolBar.fill(sink -> sink.addSubmenu(menu -> {
            for (FilterField filter : filters) {
                menu.add(filter);
            }
        }));
    }

    /**
     * Tells the listener whenever the user selects other revisions in the table.
     */
    public void setRevisionListener(@NotNull final SelectionListener listener) {
        table.addSelectionListener(() -> listener.onSelectionChanged(new HashSet(table.getSelectedRows()), true));
    }

    /**
     * The revisions the model's filter lets pass and, with a filter text, that match it.
     */
    @NotNull
    public List getRevisions() {
        final String text = field.getText().getText().trim();
        return text.isEmpty() ? model.getEntries(true) : model.searchObjects(text, false);
    }

    /**
     * Shows the revisions again, after the model or a filter changed.
     */
    public void reload() {
        if (!table.isDisposed()) {
            table.setRows(getRevisions(), false, true);
        }
    }

    /**
     * The first switched-on filter field; null when none is.
     */
    @Nullable
    public AbstractProgressTask getSelectionHandler() {
        for (FilterField filter : filters) {
            if (filter.isSelected()) {
                return filter;
            }
        }
        return null;
    }
}
