/*
 * Provides a tab for committing several roots at once. It shows the roots in a table and offers a
 * two-option checkbox: one message for all roots, or individual messages. loadFrom copies the
 * option's excluded items into a shared set and the table. applyTo writes that set and the strict
 * flag back, then runs the success callback. The chosen option is stored inversely as the verbose
 * commit flag when the tab is deactivated, and restored by projectChanged. Every selection or
 * checkbox change rechecks whether the roots' bugtraq properties agree, and sets or clears a
 * warning on the host.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CommitBugtraqPanel implements CompareQueueTab, CheckingEditor
{
    /**
     * Holds the roots currently offered for commit. loadFrom fills it and applyTo hands it back to
     * the options. The same instance is given to RootRows.of in createControl.
     */
    private final Set selectedRoots = new HashSet();

    private final CommitOperation host;
    private final CommitEnvironment settings;
    private final ActionContext2 dialogParent;

    private TableWrapper rootsTable;
    private ScanPanelModel overrideCheckBox;

    public CommitBugtraqPanel(final CommitOperation host, final CommitEnvironment settings, final ActionContext2 dialogParent)
    {
        this.host = host;
        this.settings = settings;
        this.dialogParent = dialogParent;
    }

    @Override
    @NotNull
    public String getTitle()
    {
        return CommitMessages.repositoriesLabel();
    }

    @Override
    public String getDescription()
    {
        return CommitMessages.externalsMessage();
    }

    @Override
    public String getHelpTopic()
    {
        return getDescription();
    }

    /**
     * Must run before loadFrom, projectChanged or setActive, since those dereference rootsTable
     * and overrideCheckBox, which stay null until here.
     */
    @Override
    @NotNull
    public Control createControl(@NotNull final Composite composite)
    {
        final Composite container = CompositeUtils.createComposite(composite);

        final String localPathLabel = CommitMessages.localPathLabel();

        this.rootsTable = new TableWrapper(true, container);
        this.rootsTable.configure(RootRows.of(this.selectedRoots));
        this.rootsTable.configure(new RootComparator(this, localPathLabel));
        this.rootsTable.configure(new RootLabelProvider(this, CommitMessages.revisionLabel()));
        this.rootsTable.showAt(new Point(150, 100));
        this.rootsTable.applyColumnStates(new ColumnDescriptor[]{new ColumnDescriptor(localPathLabel, false)});

        // Selection changes re-evaluate both the checkbox enablement and the bugtraq warning.
        this.rootsTable.addSelectionListener(() -> CommitBugtraqPanel.this.updateOverrideState());

        this.overrideCheckBox = new ScanPanelModel(CommitMessages.commitWorkingCopiesLabel(), CommitMessages.oneMessageLabel(), CommitMessages.individualMessagesLabel(), false, container);
        // Starts with the second option selected; projectChanged later sets it from the stored
        // verbose flag.
        this.overrideCheckBox.setSecondSelected(true);
        // Registers this panel as checking editor, so checkEditor is called back for the checkbox.
        this.host.getResult().registerCheckingEditor(this.overrideCheckBox, this);

        final Settings2 helper = Settings2.create();
        this.overrideCheckBox.bind(helper);
        helper.apply();

        final ColumnLayoutHelper layout = ColumnLayoutHelper.create(container);
        layout.add(this.rootsTable.getControl());
        layout.addSeparator();
        layout.addRow(ColumnLayoutHelper.create(container).add(this.overrideCheckBox).build());

        return container;
    }

    /**
     * Returns null; the control is only available as the return value of createControl.
     */
    @Override
    @Nullable
    public Control getControl()
    {
        return null;
    }

    @Override
    public void projectChanged(@NotNull final Project2 project)
    {
        // The stored flag maps inversely: verbose true selects the first option. setActive writes
        // it back the same way.
        this.overrideCheckBox.setSecondSelected(!this.settings.createCommitOptions().isVerbose());
    }

    @Override
    public boolean allowsMultiple(@NotNull final CompareOptions settings)
    {
        // Needs more than one excluded item; with 0 or 1 the tab does not apply. This matches the
        // precondition in loadFrom.
        return Preconditions.checkNotNull(settings.getExcludedItems()).size() > 1;
    }

    @Override
    public void applyTo(@NotNull final CompareOptions settings, @NotNull final Runnable onSuccess)
    {
        // With no roots, a warning is shown and onSuccess is not run, so the operation does not
        // continue.
        if (this.selectedRoots.isEmpty())
        {
            Dialogs.showWarning(null, CommitMessages.commitTitle(), CommitMessages.selectRepositoryMessage(), null, false, this.dialogParent);
            return;
        }

        // Strict is true exactly when the second option is not selected.
        settings.setStrict(!this.overrideCheckBox.isSecondSelected());
        settings.setExcludedItems(this.selectedRoots);
        onSuccess.run();
    }

    @Override
    public void onShow()
    {
    }

    @Override
    public void loadFrom(@NotNull final CompareOptions settings)
    {
        final Set roots = Preconditions.checkNotNull(settings.getExcludedItems());
        // Fails unless at least two roots are present, which allowsMultiple checks beforehand.
        Preconditions.checkArgument(roots.size() > 1);

        this.selectedRoots.clear();
        this.selectedRoots.addAll(roots);

        // The table receives a new list copied from the roots.
        this.rootsTable.setRows(new ArrayList(roots));

        this.updateOverrideState();
    }

    @Override
    public void onHide()
    {
    }

    @Override
    public void setActive(final boolean active)
    {
        if (!active)
        {
            // The choice is persisted only when the tab becomes inactive, as the inverse of the
            // second option.
            this.settings.createCommitOptions().setVerbose(!this.overrideCheckBox.isSecondSelected());
        }
    }

    @Override
    public void checkEditor(@NotNull final Editor editor)
    {
        // Only changes to the checkbox matter; other editors are ignored.
        if (editor == this.overrideCheckBox)
        {
            this.updateOverrideState();
        }
    }

    private void updateOverrideState()
    {
        // The message choice can only be changed with two or more roots.
        this.overrideCheckBox.setEnabled(this.selectedRoots.size() > 1);

        // Checks whether all selected roots with bugtraq properties have equivalent ones.
        BugtraqPropertiesFinder properties = null;
        boolean compatible = true;

        // Roots without a filter are skipped. The first filtered root becomes the reference, and
        // each later one is compared with it. For example, root A with no filter, then B and C
        // with differing properties, set compatible to false at C.
        for (final Iterator i = this.selectedRoots.iterator(); i.hasNext();)
        {
            final CommitSettings root = (CommitSettings) i.next();

            if (root.getFilter() == null)
            {
                continue;
            }

            if (properties == null)
            {
                properties = root.getFilter();
            }
            else if (!BugtraqProperties.equivalent(BugtraqPropertiesFinder.getProperties(properties), BugtraqPropertiesFinder.getProperties(root.getFilter())))
            {
                compatible = false;
                break;
            }
        }

        // The warning names the one-message option and appears only when the second option is not
        // selected and the properties differ. Otherwise any earlier message is cleared by passing
        // null.
        if (!this.overrideCheckBox.isSecondSelected() && !compatible)
        {
            this.host.setMessage("The selected commit roots have different bugtraq-properties which won't be used if the option "
                + "'" + CommitMessages.oneMessageLabel() + "' is selected.");
        }
        else
        {
            this.host.setMessage((String) null);
        }
    }
}
