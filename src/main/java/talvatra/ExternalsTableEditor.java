package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A table of the svn:externals definitions of a directory, with buttons that add, edit and remove
 * definitions through the externals edit dialog.
 */
final class ExternalsTableEditor {
    @NotNull
    private final RepositoryContext repositoryContext;
    @NotNull
    private final BrowseContext browseContext;
    @NotNull
    private final RelativeUrlProvider urls;
    @NotNull
    private final ActionContext2 context;
    private final List<Object> externals = new ArrayList<>();
    private TableWrapper table;

    ExternalsTableEditor(@NotNull final RepositoryContext repositoryContext, @NotNull final BrowseContext browseContext,
                         @NotNull final RelativeUrlProvider urls, @NotNull final ActionContext2 context) {
        this.repositoryContext = repositoryContext;
        this.browseContext = browseContext;
        this.urls = urls;
        this.context = context;
    }

    @NotNull
    public Control createControl(@NotNull final Composite parent) {
        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));

        table = new TableWrapper(false, composite);
        table.addColumn(new ExternalsLocalPathFormatter(), true);
        table.addColumn(new ExternalsPegFormatter(), true);
        table.addColumn(new ExternalsRevisionFormatter(), true);
        table.create();
        table.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Wide enough for a repository URL beside the local path and the revision.
        table.setPreferredSize(new Point(500, 150));
        table.onDoubleClick(this::editSelected);

        final Composite buttons = new Composite(composite, SWT.NONE);
        buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        buttons.setLayout(new GridLayout(1, true));
        createButton(buttons, Strings.localize("Add..."), this::add);
        createButton(buttons, Strings.localize("Edit..."), this::editSelected);
        createButton(buttons, Strings.localize("Remove"), this::removeSelected);

        table.setRows(new ArrayList<>(externals));
        return composite;
    }

    /**
     * The definitions the table shows ({@link ResolvedTarget2}).
     */
    public void setExternals(@NotNull final List externals) {
        this.externals.clear();
        this.externals.addAll(externals);
        if (table != null) {
            table.setRows(new ArrayList<>(this.externals));
        }
    }

    @NotNull
    public Collection getExternals() {
        return new ArrayList<>(externals);
    }

    private void add() {
        createDialog("Add external", Strings.addText()).openNew(externals, entry -> {
            externals.add(entry);
            table.setRows(new ArrayList<>(externals));
            table.select(entry);
        });
    }

    private void editSelected() {
        final Object selected = table.getSingleSelectedRow();
        if (selected == null) {
            return;
        }
        createDialog(ExternalsLabels.getEditTitle(), Strings.editText()).open(selected, externals, () -> table.setRows(new ArrayList<>(externals), true, false));
    }

    private void removeSelected() {
        externals.removeAll(table.getSelectedRows());
        table.setRows(new ArrayList<>(externals));
    }

    @NotNull
    private ExternalsEditDialog createDialog(@NotNull final String title, @NotNull final String okLabel) {
        return new ExternalsEditDialog(title, okLabel, repositoryContext, browseContext, urls, context);
    }

    private static void createButton(@NotNull final Composite parent, @NotNull final String label, @NotNull final Runnable action) {
        final Button button = new Button(parent, SWT.PUSH);
        button.setText(label);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        button.addListener(SWT.Selection, event -> action.run());
    }
}
