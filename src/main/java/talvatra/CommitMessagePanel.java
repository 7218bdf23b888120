/*
 * Builds and drives the commit message area: a roots table of commit items above a message editor
 * with an issue-ID field and a history button. createControl must run first, since setModel,
 * applyTo and getFocusControl use the widgets it creates. setModel copies a CommitRootsModel into
 * the widgets and fields, choosing the bugtraq formatter, tokenizer and issue label. applyTo
 * writes the edited message and comma-separated issue IDs back into the model. The formatter and
 * tokenizer suppliers read the fields that setModel last stored.
 */
package talvatra;

import com.miratra.sc.application.Application;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CommitMessagePanel implements Project, LogMessageFormatterSupplier
{
    private final CommitOperation operation;
    private final ResultSink resultSink;
    final CommitEnvironment sourceSettings;
    private final ChangeModel changeModel;
    private final CompareContext compareContext;
    private final RepositoryContext repositoryContext;
    private final FrameFactory frameFactory;
    private final Application application;
    private final ActionContext2 actionContext;

    private MessageHistoryAction historyAction;

    /**
     * Package-visible because ChangedRootsSupplier reads its rows each time paths are requested.
     */
    TableWrapper rootsTable;
    private CommitMessageHistoryPanel messageEditor;
    private RevisionTextModel urlField;

    /**
     * Null when the current model has no source root; supplyLogMessageFormatter then falls back to
     * single-line formatting.
     */
    private BugtraqPropertiesFinder formatterRoot;
    private RepoPath2 selectedChangelist;
    private SvnUrl selectedRevisions;
    /**
     * Set by setModel only when the project supplies a default tokenizer; otherwise getTokenizer
     * returns that default directly.
     */
    private BugtraqTokenizer formatter;

    private Button helpButton;

    public CommitMessagePanel(CommitOperation operation, ResultSink resultSink, CommitEnvironment settings,
                              ChangeModel changeModel,
                              CompareContext compareContext,
                              RepositoryContext repositoryContext, FrameFactory frameFactory, Application application, ActionContext2 actionContext)
    {
        this.operation = operation;
        this.resultSink = resultSink;
        this.sourceSettings = settings;
        this.changeModel = changeModel;
        this.compareContext = compareContext;
        this.repositoryContext = repositoryContext;
        this.frameFactory = frameFactory;
        this.application = application;
        this.actionContext = actionContext;
    }

    @Override
    @Nullable
    public LogMessageFormatter supplyLogMessageFormatter()
    {
        // A new formatter is built on each call from the root stored by the last setModel.
        return this.formatterRoot != null ? new BugtraqFormatter(this.formatterRoot) : new SingleLineLogMessageFormatter();
    }

    @Override
    @Nullable
    public MessageTokenizer getTokenizer()
    {
        return this.formatter != null ? this.formatter : this.sourceSettings.asProject().getTokenizer();
    }

    public void setModel(final CommitRootsModel model)
    {
        this.rootsTable.setRows(model.getEntries());

        this.formatterRoot = model.getSourceRoot();
        this.selectedChangelist = model.getRootInfo();
        this.selectedRevisions = model.getRevisionInfo();

        final BugtraqProperties properties = BugtraqPropertiesFinder.getProperties(this.formatterRoot);
        final MessageTokenizer defaultTokenizer = this.sourceSettings.asProject().getTokenizer();
        if (defaultTokenizer != null)
        {
            // The default tokenizer is wrapped first by path filtering and then by this root's
            // bugtraq properties.
            this.formatter = new BugtraqTokenizer(new PathFilteringTokenizer(defaultTokenizer), properties);
        }

        final boolean hasBugtraq;
        final String label;
        // The issue field is only enabled if the bugtraq properties define an issue URL;
        // their label is used for the field then.
        if (this.formatterRoot != null && properties != null && properties.getUrl() != null)
        {
            hasBugtraq = true;
            final String propertiesLabel = properties.getLabel();
            label = propertiesLabel != null ? propertiesLabel : CommitMessages.issueIdLabel();
        }
        else
        {
            hasBugtraq = false;
            label = CommitMessages.issueIdLabel();
        }

        // The field text is always replaced with the model's filtered entries joined by commas,
        // even when the field is disabled.
        this.urlField.setEnabled(hasBugtraq);
        this.urlField.setLabel(label);
        this.urlField.setText(joinList(model.getFilteredEntries()));
        if (hasBugtraq)
        {
            // The label may now be the properties' own label, so the composite two levels above
            // the text field is laid out again.
            this.urlField.getControl().getParent().getParent().layout();
        }

        // Editor, table and history action refresh last, after every field reflects the new model.
        this.messageEditor.refresh(model.getMessage(), model.getSourceRoot());
        this.rootsTable.redraw();
        this.historyAction.updateState();
    }

    public TableWrapper getRootsTable()
    {
        return this.rootsTable;
    }

    public CommitMessageHistoryPanel getMessageEditor()
    {
        return this.messageEditor;
    }

    public Control getFocusControl()
    {
        final Text textField = this.urlField.getControl();
        // Focus goes to the issue field only while it is visible, otherwise to the message editor.
        return textField.isVisible() ? textField : this.messageEditor.getControl();
    }

    public List getSelectedRoots()
    {
        // Parsed fresh from the field text, so it includes edits not yet applied to a model.
        return splitList(this.urlField.getText());
    }

    public Control createControl(final Composite composite)
    {
        final GridContainer container = CompositeUtils.createGrid(composite);
        container.setWeight(1.0);

        this.createRootsTable(container);
        this.createMessageEditor(container);

        final Settings2 helper = Settings2.create();
        this.messageEditor.applyStyle(helper);
        this.urlField.bind(helper);
        helper.track(this.helpButton);

        helper.apply();
        return container;
    }

    public void applyTo(@NotNull final CommitRootsModel model)
    {
        model.setMessage(this.getMessageText());
        // Round-trips with setModel: joinList writes the entries comma-separated, and splitList
        // turns them back into trimmed strings.
        model.setFilteredEntries(splitList(this.urlField.getText()));
    }

    public void clearMessage()
    {
        this.messageEditor.dispose();
    }

    private void createRootsTable(final Composite container)
    {
        final Composite composite = CompositeUtils.createComposite(container);

        final CommitItemSelectionAdapter rootSelectionAdapter = new CommitItemSelectionAdapter();

        this.rootsTable = new TableWrapper(true, composite);
        this.rootsTable.configure(rootSelectionAdapter);
        this.rootsTable.configure(new ChangeNodeType());
        this.rootsTable.configure(new PathNodeType());
        this.rootsTable.configure(new ExtensionSortKey());
        this.rootsTable.showAt(new Point(200, 100));
        this.rootsTable.configure(rootSelectionAdapter.createAdapter(this.rootsTable));
        // Double-clicking opens the single selected row's item in the operation's panel, together
        // with the change model.
        this.rootsTable.onDoubleClick(() ->
        {
            final CommitItem3 item = (CommitItem3) CommitMessagePanel.this.rootsTable.getSingleSelectedRow();
            CommitMessagePanel.this.operation.getPanel().setModel(item, CommitMessagePanel.this.changeModel);
        });
        this.rootsTable.configure(StringArgumentHandler.defaultHandler);
        // False is passed through as the pattern matcher's deleteEmptyFilter flag.
        this.rootsTable.configure(new CommitFilterSupport(this, false));

        final CommitCompareTask compareTask = CommitCompareTask.create(CompareItem.of(this.rootsTable), this.compareContext, this.resultSink,
            this.repositoryContext.createEnvironmentFactory(this.actionContext), this.actionContext, this.frameFactory, this.application, this.changeModel,
            this.repositoryContext.getExecutor());
        // The compare task is optional; when create returns null, the table gets no compare
        // support.
        if (compareTask != null)
        {
            this.rootsTable.configure(compareTask);
        }

        final Label labelControl = CompositeUtils.createLabel(composite);
        new TableLabelBinding(this.rootsTable, labelControl);

        final ColumnLayoutHelper layout = ColumnLayoutHelper.create(composite);
        layout.fill(this.rootsTable.getControl());
        layout.addSeparator();
        layout.add(labelControl);
    }

    private void createMessageEditor(final Composite container)
    {
        // The supplier recomputes the selected roots from the table on each request, so the editor
        // sees current selections.
        final ChangedPathsSource source = new ChangedPathsSource(this.operation.hasChangeListSet(), new ChangedRootsSupplier(this));

        final Composite composite = CompositeUtils.createComposite(container);
        this.messageEditor = CommitMessageHistoryPanel.create(CommitMessages.commitMessageLabel(), this.sourceSettings, this,
                this.actionContext, source,
                () -> CommitMessagePanel.this.selectedChangelist,
                () -> CommitMessagePanel.this.selectedRevisions,
                this.repositoryContext,
                composite);

        // createUrlRow has to run after messageEditor is assigned, because the history action
        // takes messageEditor.getEditor().
        final Control urlComposite = this.createUrlRow(composite);
        this.messageEditor.layoutWithControl(urlComposite);
    }

    private Control createUrlRow(final Composite container)
    {
        final Composite composite = CompositeUtils.createComposite(container);

        this.urlField = RevisionTextModel.create(CommitMessages.issueIdLabel(), composite);
        this.urlField.setColumns(10);
        // Stays disabled until setModel finds bugtraq properties that define an issue URL.
        this.urlField.setEnabled(false);

        this.historyAction = new MessageHistoryAction(this.operation, this.compareContext.getCache().get(), this.messageEditor.getEditor());
        this.helpButton = ImageBuilder.createButton(this.historyAction, composite);

        final RowBuilder builder = RowBuilder.create(composite);
        builder.add(this.urlField.getLabelControl(), GridAlignment.CENTER);
        builder.newRow();
        builder.add(this.urlField.getControl(), GridAlignment.CENTER);
        builder.fill();
        builder.add(this.helpButton, GridAlignment.CENTER);

        return composite;
    }

    private String getMessageText()
    {
        final String text = this.messageEditor.getMessage();
        // Which StringUtil transform applies depends on the show-hidden commit option.
        return this.sourceSettings.createCommitOptions().isShowHidden() ? StringUtil.normalize(text) : StringUtil.clean(text);
    }

    private static List splitList(final String text)
    {
        // Null text yields an immutable empty list.
        if (text == null)
        {
            return Collections.emptyList();
        }

        final List values = StringUtil.split(text, ",", false);
        final List result = new ArrayList();
        for (final Iterator i = values.iterator(); i.hasNext();)
        {
            final String value = (String) i.next();
            // Each piece is trimmed, so spaces around commas, as in "12, 34", are dropped.
            result.add(value.trim());
        }

        return result;
    }

    private static String joinList(final List list)
    {
        final StringBuilder builder = new StringBuilder();

        for (final Iterator i = list.iterator(); i.hasNext();)
        {
            final String entry = (String) i.next();
            builder.append(entry);
            // A comma goes only between entries: 12 and 34 become "12,34", and an empty list
            // becomes an empty string.
            if (i.hasNext())
            {
                builder.append(",");
            }
        }

        return builder.toString();
    }
}
