/*
 * Builds and runs a panel for picking the start of a revision range: all revisions, the last N
 * days, weeks or months, optionally the previous N revisions, back to a date, or back to a
 * revision. createControl must run first, because it creates every widget that the other methods
 * use. loadSettings then supplies the RevisionRangeSettings, along with optional date and revision
 * bounds taken from a node. When an editor changes, editorChanged updates which inputs are
 * enabled, and checkEditor validates the input through the read methods. Each read method also
 * writes the chosen range type and values back to the settings. resolveRevision turns the selected
 * option into a RevisionSpec.
 */
package talvatra;

import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ChangeSetDialogPanel implements EditorChangeListener, CheckingEditor {
    /**
     * Each unit's day count converts the spinner value to days: weeks count 7 and months a flat
     * 30.
     */
    private static final TimeUnit2 dayUnit = new TimeUnit2(LogStrings.daysLabel(), 1);
    private static final TimeUnit2 weekUnit = new TimeUnit2(LogStrings.weeksLabel(), 7);
    private static final TimeUnit2 monthUnit = new TimeUnit2(LogStrings.monthsLabel(), 30);
    /**
     * When this is false, relativeRevisionRadio and relativeRevisionSpinner stay null, and every
     * use of them checks for that.
     */
    private final boolean hasRelativeRevision;
    private final LogSourceInfo svnContext;
    private final RepositoryContext environment;
    private final ActionContext2 owner;
    private DatePicker datePicker;
    private ComboWidget relativeRevisionRadio;
    private ComboWidget headRadio;
    private ComboWidget relativeTimeRadio;
    private ComboWidget dateRadio;
    private ComboWidget revisionRadio;
    private SpinnerWidget relativeRevisionSpinner;
    private SpinnerWidget relativeTimeSpinner;
    private ComboBase relativeTimeCombo;
    private RevisionChooser toRevisionField;
    /**
     * Latest allowed since-date, set by loadSettings to one millisecond before the node's date, or
     * null for no bound.
     */
    private Date cutoffDate;
    /**
     * Highest allowed to-revision, set by loadSettings; values of zero or less put no bound on the
     * revision.
     */
    private long cutoffRevision;
    /**
     * Set only in loadSettings; checkEditor writes into it, so it must be loaded before any editor
     * is checked.
     */
    private RevisionRangeSettings settings;

    public ChangeSetDialogPanel(boolean hasRelativeRevision, LogSourceInfo svnContext, RepositoryContext environment, ActionContext2 owner) {
        this.hasRelativeRevision = hasRelativeRevision;
        this.svnContext = svnContext;
        this.environment = environment;
        this.owner = owner;
    }

    @Override
    public void editorChanged(@NotNull Editor editor) {
        if (editor == null) {
            throwNullArgument(0);
        }

        // Enablement is updated first, so the control tied to the newly selected radio is already
        // enabled when it updates.
        this.updateEnablement();
        if (editor == this.relativeTimeRadio) {
            this.relativeTimeSpinner.update();
        } else if (editor == this.relativeRevisionRadio) {
            this.relativeRevisionSpinner.update();
        } else if (editor == this.dateRadio) {
            datePicker.refresh();
        } else if (editor == this.revisionRadio) {
            this.toRevisionField.updateState();
        }
    }

    @Override
    public void checkEditor(@NotNull Editor editor) throws ValidationException {
        if (editor == null) {
            throwNullArgument(1);
        }

        // Validation is routed by the editor that changed. Each branch checks against the bounds
        // stored by loadSettings and records the result in the settings.
        if (editor == this.relativeTimeCombo.getEditor()) {
            this.readRelativeTime(this.cutoffDate, this.settings);
        } else if (this.relativeRevisionSpinner != null && editor == this.relativeRevisionSpinner.getEditor()) {
            this.readRelativeRevision(this.settings);
        } else if (this.datePicker.getEditors().contains(editor)) {
            this.readDate(this.cutoffDate, this.settings);
        } else if (editor == this.toRevisionField) {
            this.readToRevision(this.cutoffRevision, this.settings);
        }

    }

    public Control createControl(Composite parent) {
        Composite panel = CompositeUtils.createComposite(parent);
        LayoutInsets dateCell = new LayoutInsets();
        // The date picker is created for the URL of the log service's repository root.
        datePicker = new DatePicker(RepositoryRoot.toUrl(environment.getLogService().getRepositoryRoot()));
        Control dateControl = datePicker.createControl(dateCell, panel);
        RevisionBrowser2 browser = RevisionBrowser2.createStreamCollector(this.svnContext, this.environment, this.owner, null);
        // The browser is marked finished before it is handed to the revision chooser.
        browser.markFinished();
        this.toRevisionField = RevisionChooser.create(null, browser, panel, null);
        // All five radios share one ButtonGroup; the relative-revision radio joins it only when it
        // is offered.
        ButtonGroup group = new ButtonGroup();
        this.headRadio = new ComboWidget(LogStrings.allRevisionsLabel(), group, panel);
        this.relativeTimeRadio = new ComboWidget(Strings.localize(LogStrings.theLastLabel()), group, panel);
        // Relative time is the initial choice until loadSettings selects a saved one.
        this.relativeTimeRadio.select();
        this.relativeRevisionRadio = this.hasRelativeRevision ? new ComboWidget(LogStrings.previousLabel(), group, panel) : null;
        this.dateRadio = new ComboWidget(Strings.localize(LogStrings.toDateLabel()), group, panel);
        this.revisionRadio = new ComboWidget(Strings.localize(LogStrings.toRevisionLabel()), group, panel);
        // This panel creates relativeTimeSpinner and relativeTimeCombo, so it must come before the
        // spinner update and setRelativeDays. A default of 14 days becomes a value of 2 with the
        // weeks unit.
        Control relativeTimePanel = this.createRelativeTimePanel(panel);
        this.relativeTimeSpinner.update();
        this.setRelativeDays(14);
        this.relativeTimeRadio.addListener(this);
        if (this.relativeRevisionRadio != null) {
            this.relativeRevisionRadio.addListener(this);
        }

        this.dateRadio.addListener(this);
        this.revisionRadio.addListener(this);
        // Without a relative-revision row, the rows run head, relative time, date (two rows) and
        // to-revision. Row and column indices follow the order of the addRow, addGap and addColumn
        // calls, so the gaps count too.
        if (this.relativeRevisionRadio == null) {
            this.updateEnablement();
            GridLayoutHelper layout = GridLayoutHelper.create(panel);
            layout.addColumn();
            layout.addColumnGap();
            layout.addColumn();
            layout.addColumnGap();
            layout.addFillColumn();
            layout.addRow();
            layout.addGap();
            layout.addRow();
            layout.addGap();
            layout.addRow();
            layout.addRow();
            layout.addGap();
            layout.addRow();
            // Each radio sits in column 0, and its input spans columns 2 to 4. The head radio
            // spans all five columns of its row, and the date control covers two rows.
            layout.add(this.headRadio, 0, 0, 1, 5);
            layout.add(this.relativeTimeRadio.getControl(), 2, 0);
            layout.add(relativeTimePanel, 2, 2, 1, 3, GridAlignment.FILL, GridAlignment.BEGIN);
            layout.add(this.dateRadio.getControl(), 4, 0);
            layout.add(dateControl, 4, 2, 2, 3, GridAlignment.FILL, GridAlignment.BEGIN);
            layout.add(this.revisionRadio.getControl(), 7, 0);
            layout.add(this.toRevisionField.getControl(), 7, 2, 1, 3, GridAlignment.FILL, GridAlignment.BEGIN);
            return panel;
        } else {
            // The relative-revision panel is created before updateEnablement, so that its spinner
            // takes part. This layout adds one row and one gap, which moves the date and
            // to-revision rows down by two.
            Control relativeRevisionPanel = this.createRelativeRevisionPanel(panel);
            this.updateEnablement();
            GridLayoutHelper layout = GridLayoutHelper.create(panel);
            layout.addColumn();
            layout.addColumnGap();
            layout.addColumn();
            layout.addColumnGap();
            layout.addFillColumn();
            layout.addRow();
            layout.addGap();
            layout.addRow();
            layout.addGap();
            layout.addRow();
            layout.addGap();
            layout.addRow();
            layout.addRow();
            layout.addGap();
            layout.addRow();
            layout.add(this.headRadio, 0, 0, 1, 5);
            layout.add(this.relativeTimeRadio.getControl(), 2, 0);
            layout.add(relativeTimePanel, 2, 2, 1, 3, GridAlignment.FILL, GridAlignment.BEGIN);
            layout.add(this.relativeRevisionRadio.getControl(), 4, 0);
            layout.add(relativeRevisionPanel, 4, 2, 1, 3, GridAlignment.FILL, GridAlignment.BEGIN);
            layout.add(this.dateRadio.getControl(), 6, 0);
            layout.add(dateControl, 6, 2, 2, 3, GridAlignment.FILL, GridAlignment.BEGIN);
            layout.add(this.revisionRadio.getControl(), 9, 0);
            layout.add(this.toRevisionField.getControl(), 9, 2, 1, 3, GridAlignment.FILL, GridAlignment.BEGIN);
            return panel;
        }
    }

    public void setLayoutFormat(Settings2 format) {
        // Every radio is bound to the format; the optional one is bound only when it exists. This
        // needs createControl to have run.
        this.relativeTimeRadio.bindTo(format);
        if (this.relativeRevisionRadio != null) {
            this.relativeRevisionRadio.bindTo(format);
        }

        this.dateRadio.bindTo(format);
        this.revisionRadio.bindTo(format);
        this.headRadio.bindTo(format);
    }

    public void loadSettings(RevisionRangeSettings newSettings, Boolean version, RevisionNode node) {
        this.settings = newSettings;
        if (node != null) {
            Date date = node.getLogEntry().getDate();
            if (date != null) {
                // Subtracting one millisecond means a date equal to the node's own date counts as
                // later and is rejected.
                this.cutoffDate = new Date(date.getTime() - 1L);
            } else {
                this.cutoffDate = null;
            }
        } else {
            this.cutoffDate = null;
        }

        // For a node at revision 500, the bound becomes 499. Without a node it is -1, which
        // readToRevision treats as no bound.
        this.cutoffRevision = node != null ? node.getLogEntry().getRevision() - 1L : -1L;
        this.setRelativeDays(newSettings.getRelativeTimeDays());
        if (this.relativeTimeRadio.isSelected()) {
            this.relativeTimeSpinner.update();
        }

        if (this.relativeRevisionSpinner != null) {
            this.relativeRevisionSpinner.setValue(newSettings.getRelativeRevisionCount());
            if (this.relativeRevisionRadio.isSelected()) {
                this.relativeRevisionSpinner.update();
            }
        }

        // A saved type decides the radio. A saved relative-revision type is ignored when no such
        // radio exists. In the remaining cases, version picks relative time (true) or relative
        // revision (false), and null keeps the current choice.
        RangeType type = newSettings.getType();
        if (type == RangeType.HEAD) {
            this.headRadio.select();
        } else if (type == RangeType.RELATIVE_TIME) {
            this.relativeTimeRadio.select();
        } else if (type == RangeType.RELATIVE_REVISION && this.relativeRevisionRadio != null) {
            this.relativeRevisionRadio.select();
        } else if (version != null) {
            if (version) {
                this.relativeTimeRadio.select();
            } else if (this.relativeRevisionRadio != null) {
                this.relativeRevisionRadio.select();
            }
        }

        this.updateEnablement();
    }

    public void registerEditors(EditorRegistry registry) {
        // Every radio and input editor is registered with this panel as its checker; the
        // relative-revision ones only when they exist, and the date picker with each of its
        // editors.
        registry.registerCheckingEditor(this.relativeTimeRadio, this);
        registry.registerCheckingEditor(this.relativeTimeSpinner.getEditor(), this);
        registry.registerCheckingEditor(this.relativeTimeCombo.getEditor(), this);
        if (this.relativeRevisionRadio != null) {
            registry.registerCheckingEditor(this.relativeRevisionRadio, this);
        }

        if (this.relativeRevisionSpinner != null) {
            registry.registerCheckingEditor(this.relativeRevisionSpinner.getEditor(), this);
        }

        registry.registerCheckingEditor(this.dateRadio, this);
        Iterator iterator = datePicker.getEditors().iterator();

        while(iterator.hasNext()) {
            Editor editor = (Editor)iterator.next();
            registry.registerCheckingEditor(editor, this);
        }

        registry.registerCheckingEditor(this.revisionRadio, this);
        registry.registerCheckingEditor(this.toRevisionField, this);
        registry.registerCheckingEditor(this.headRadio, this);
    }

    public RevisionSpec resolveRevision(Date date, long value, RevisionRangeSettings settings) throws ValidationException {
        // The date and value arguments are the bounds, not this panel's stored cutoffs. Each
        // branch stores the chosen type in the given settings as it reads.
        if (this.relativeTimeRadio.isSelected()) {
            return new SinceDateRevisionSpec(this.readRelativeTime(date, settings));
        } else if (this.relativeRevisionRadio != null && this.relativeRevisionRadio.isSelected()) {
            // The spinner value is read and stored; the returned revision is still 0.
            this.readRelativeRevision(settings);
            return new FixedRevisionSpec(0L);
        } else if (this.dateRadio.isSelected()) {
            return new SinceDateRevisionSpec(this.readDate(date, settings));
        } else if (this.revisionRadio.isSelected()) {
            return new FixedRevisionSpec(this.readToRevision(value, settings));
        } else if (this.headRadio.isSelected()) {
            // All revisions has no input to read; only the type is stored, and the spec is
            // revision 0.
            settings.setType(RangeType.HEAD);
            return new FixedRevisionSpec(0L);
        } else {
            // Reached only when no radio is selected.
            throw new CacheException2();
        }
    }

    private Control createRelativeTimePanel(Composite composite) {
        Composite panel = CompositeUtils.createComposite(composite);
        // Relative time accepts 1 to 99 units.
        relativeTimeSpinner = new SpinnerWidget(null, "Relative Time", panel, 1, 99);
        relativeTimeCombo = new RelativeTimeUnitCombo(this, null, panel);
        relativeTimeCombo.setItems(Arrays.asList(new TimeUnit2[]{dayUnit, weekUnit, monthUnit}));
        RowLayoutHelper layout = RowLayoutHelper.create(panel);
        layout.add(relativeTimeSpinner.getControl());
        layout.add(relativeTimeCombo.getControl());
        return panel;
    }

    private Control createRelativeRevisionPanel(Composite composite) {
        Composite panel = CompositeUtils.createComposite(composite);
        // Relative revision accepts 1 to 99999 revisions and starts at 100 until loadSettings sets
        // the saved count.
        this.relativeRevisionSpinner = new SpinnerWidget(null, "Relative Revision", panel, 1, 99999);
        this.relativeRevisionSpinner.setValue(100);
        RowLayoutHelper layout = RowLayoutHelper.create(panel);
        layout.add(this.relativeRevisionSpinner.getControl());
        layout.add(CompositeUtils.createLabel(LogStrings.revisionsLabel(), panel));
        return panel;
    }

    private long readToRevision(long maxRevision, RevisionRangeSettings settings) throws ValidationException {
        long revision = this.toRevisionField.getRevisionValue("Enter or select the to-revision.");
        // With maxRevision 499, entering 500 fails with "range from 1 to 499". A bound of 0 or
        // less skips the check.
        if (maxRevision > 0L && revision > maxRevision) {
            throw new ValidationException("Specify a to-revision in the range from 1 to " + maxRevision + ".");
        } else {
            settings.setType((RangeType)null);
            return revision;
        }
    }

    private Date readDate(Date date, RevisionRangeSettings settings) throws ValidationException {
        Date selectedDate = datePicker.getDate();
        // A null bound accepts any date. Otherwise, a selected date later than the bound is
        // rejected.
        if (date != null && selectedDate.after(date)) {
            throw new ValidationException("Specify an earlier date.");
        } else {
            settings.setType((RangeType)null);
            return selectedDate;
        }
    }

    private void readRelativeRevision(RevisionRangeSettings settings) throws ValidationException {
        int count = relativeRevisionSpinner.readValue("Specify the revision count.");
        settings.setType(RangeType.RELATIVE_REVISION);
        settings.setRelativeRevisionCount(count);
    }

    private Date readRelativeTime(Date date, RevisionRangeSettings settings) throws ValidationException {
        TimeUnit2 unit = (TimeUnit2) relativeTimeCombo.getSelection();
        // The spinner value is multiplied by the unit's days; 3 weeks gives 21 days.
        int days = relativeTimeSpinner.readValue("Specify the number of " + unit.getLabel().toLowerCase() + ".") * unit.getDays();
        // The type and day count are stored before the bound check, so they stay in the settings
        // even when the check then fails.
        settings.setType(RangeType.RELATIVE_TIME);
        settings.setRelativeTimeDays(days);
        Date sinceDate = dateForDays(days);
        if (date != null && sinceDate.after(date)) {
            throw new ValidationException("Specify an ealier date.");
        } else {
            return sinceDate;
        }
    }

    private void setRelativeDays(int days) {
        Preconditions.checkArgument(days > 0);
        // Months are tried first, then weeks, then days. 60 becomes 2 months, 14 becomes 2 weeks,
        // 10 stays 10 days, and 210 becomes 7 months rather than 30 weeks.
        if (days % 30 == 0) {
            this.relativeTimeSpinner.setValue(days / 30);
            this.relativeTimeCombo.select(monthUnit);
        } else if (days % 7 == 0) {
            this.relativeTimeSpinner.setValue(days / 7);
            this.relativeTimeCombo.select(weekUnit);
        } else {
            this.relativeTimeSpinner.setValue(days);
            this.relativeTimeCombo.select(dayUnit);
        }

    }

    private void updateEnablement() {
        // Each input is enabled only while its own radio is selected; the head radio has no input.
        boolean relativeTimeSelected = this.relativeTimeRadio.isSelected();
        this.relativeTimeSpinner.setEnabled(relativeTimeSelected);
        this.relativeTimeCombo.setEnabled(relativeTimeSelected);
        if (this.relativeRevisionSpinner != null && this.relativeRevisionRadio != null) {
            this.relativeRevisionSpinner.setEnabled(this.relativeRevisionRadio.isSelected());
        }

        this.toRevisionField.setEnabled(this.revisionRadio.isSelected());
        datePicker.setEnabled(dateRadio.isSelected());
    }

    private static Date dateForDays(int days) {
        // The current time is truncated to whole minutes before days times 1440 minutes are
        // subtracted. For 14 days, the result is 20160 minutes before the current minute.
        long minutes = (new Date()).getTime() / 60000L;
        return new Date((minutes - (long)(days * 24 * 60)) * 60000L);
    }

    private static void throwNullArgument(int index) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }
}
