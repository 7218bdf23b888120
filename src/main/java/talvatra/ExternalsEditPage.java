/*
 * Dialog holding the table of all externals of one directory. The table editor is created in the
 * constructor and filled with the initial list when the dialog area is built. After OK its current
 * entries are read through getExternals, and ExternalsPropertySaver formats them into the property
 * value.
 */
package talvatra;

import java.util.Collection;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ExternalsEditPage extends SimpleDialog {

    private final ExternalsTableEditor editorPage;
    private final List externals;
    private final ActionContext2 context;

    public ExternalsEditPage(final List externals, final Host host, final RepositoryContext repositoryContext, final BrowseContext browseContext, final RelativeUrlProvider urlProvider, final PropertyContext propertyContext, final ActionContext2 actionContext) {
        super(2160, "suExternalsEdit", actionContext);
        this.externals = externals;
        this.context = actionContext;
        this.editorPage = new ExternalsTableEditor(repositoryContext, browseContext, urlProvider, actionContext);
        setTitle(ExternalsLabels.getEditTitle());
    }

    @Override
    protected void okPressed() {
        final String formatExternals = ExternalsUtil.formatExternals(this.editorPage.getExternals());
        try {
            ExternalsUtil.parseExternals(formatExternals, false);
            super.okPressed();
        } catch (SubversionException e) {
            ErrorReporter.reportSvnErrorLater(e, this.context, StatusTask.LOG);
        }
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull final Composite parent) {
        final Control control = this.editorPage.createControl(parent);
        // The externals table is the dialog's page, named as the property it edits.
        Editor.setName(control, "properties.externals");
        // The initial list is handed over only after createControl has built the table.
        this.editorPage.setExternals(this.externals);
        return control;
    }

    /**
     * Returns whatever the table holds now, which need not be the list passed to the constructor.
     */
    public Collection getExternals() {
        return this.editorPage.getExternals();
    }
}
