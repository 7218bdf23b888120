/*
 * Dialog that shows a node's properties in a PropertyPanel above a log-message editor prefilled
 * with "Modified properties of" plus the node name. The panel's refresh callback is registered
 * with the settings store when the dialog area is built and removed again in onClose. After OK,
 * getProperties returns the panel's items and getEditedValue returns the message text. editedValue
 * stays null if OK was never pressed.
 */
package talvatra;

import java.util.Collection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.StreamSource2;

public final class PropertiesEditDialog extends SimpleDialog {
    private final PropertyPanel model;
    private final MessageEditorFactory panelFactory;
    private final String nodeName;
    private final PropertyModelHolder context;

    private MessageEditorBase editorPanel;

    private SettingsChangeListener changeListener;

    private String editedValue;

    public PropertiesEditDialog(@NotNull String nodeName, @Nullable StreamSource2 content, @NotNull Collection items, @NotNull NodeInfo kind,
                                @NotNull PropertyModelHolder context, @NotNull MessageEditorFactory panelFactory,
                                @NotNull ActionContext2 actionContext) {
        super(2160, "suRepositoryBrowserEditProperties", actionContext);

        this.nodeName = nodeName;
        this.context = context;
        this.panelFactory = panelFactory;
        // content is null for directories, as PropertiesEditTask only creates it for files; kind
        // is passed along so the panel knows which node kind it shows.
        this.model = new PropertyPanel(items, nodeName, content, kind, context, true, actionContext);

        setTitle(DialogTitles.titleFor(nodeName));

        // Width is fixed at 770; the remembered bounds, if any, come from the UI state.
        restoreBounds("properties.edit", 770, SWT.DEFAULT, context.getContext().getBounds());
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite composite) {
        Composite panel = CompositeUtils.createComposite(composite);

        // editorPanel only exists after createDialogArea, so okPressed depends on the dialog area
        // having been built.
        this.editorPanel = this.panelFactory.createEditor(CommitMessages.commitMessageLabel(), getContext(), panel);
        this.editorPanel.setText("Modified properties of " + this.nodeName);

        ColumnLayoutHelper layout = ColumnLayoutHelper.create(panel);
        layout.add(this.model.createControl(panel));
        layout.nextRow();
        layout.add(this.editorPanel.getControl(), GridAlignment.BEGIN);
        layout.nextRow();
        layout.setInitialFocus(this.editorPanel.getControl());

        // The same listener instance is kept in a field so onClose can remove exactly what was
        // added.
        this.changeListener = this.model.getRefreshCallback();
        this.context.getSettingsStore().addListener(this.changeListener);

        return panel;
    }

    @Override
    protected void okPressed() {
        // The text is captured before closing so it stays readable through getEditedValue once the
        // dialog is gone.
        this.editedValue = this.editorPanel.getText();
        super.okPressed();
    }

    @Override
    protected void onClose() {
        super.onClose();
        this.context.getSettingsStore().removeListener(this.changeListener);
    }

    public Collection getProperties() {
        return this.model.getItems();
    }

    public String getEditedValue() {
        return this.editedValue;
    }
}
