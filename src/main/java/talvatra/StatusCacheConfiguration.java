/*
 * Dialog for editing the root paths a status cache indexes. On show it reads the current roots
 * through ProjectWatch on the executor and fills the path editor. On OK it either writes at once
 * or first opens a CheckboxDialog whose StatusCacheRefreshAction calls scheduleRefresh. Each
 * background task returns a callback, run later with a context, that re-enables the controls and
 * then updates or closes the dialog; while enabled is false, every button, the editor and the
 * checkbox are disabled and refreshState does nothing.
 */
package talvatra;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public class StatusCacheConfiguration extends SimpleDialog {

    private static final Logger2 logger = LoggerFactory.getLogger("talvatra.statuscache");

    private final Executor executor;
    private final ProjectWatch loader;

    /**
     * Taken in onOk, so scheduleRefresh writes the values as they were when OK was pressed, even
     * after a confirmation step.
     */
    private boolean wasDirty;
    private Collection previousEntries;
    private DirectoryPathEditor view;
    private CheckBoxControl refreshCheckBox;
    /**
     * Starts false, so the controls stay disabled and refreshState is skipped until the roots have
     * loaded.
     */
    private boolean enabled;

    public static void open(final RefreshSettings settings, Executor executor, final ActionContext2 context) {
        new StatusCacheConfiguration(settings, executor, context).open(DialogCallback.DEFAULT);
    }

    public StatusCacheConfiguration(final RefreshSettings settings, final Executor executor, @NotNull final ActionContext2 context) {
        super(2160, "suStatesCacheConfiguration", context);
        this.executor = executor;
        this.loader = new ProjectWatch(settings, context);
        this.setTitle(StatusCacheTexts.getConfigureLabel());
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull final Composite parent) {
        final Composite panel = CompositeUtils.createComposite(parent);

        this.view = new DirectoryPathEditor(this.getContext());
        final Control viewPart = this.view.createControl(panel);
        this.refreshCheckBox = new CheckBoxControl(StatusCacheTexts.getClearDescription(), panel);

        this.view.addChangeListener(this.changeListener);
        this.refreshCheckBox.addListener(this.changeListener);

        // Needs view and refreshCheckBox to exist already, as updateControls touches both; with
        // enabled still false, everything starts disabled.
        this.updateControls();

        final GridLayoutHelper l = GridLayoutHelper.create(panel);
        l.addColumn();
        l.addLargeGap();
        l.addFillColumn();
        l.addGap();
        l.addColumn();
        l.addFillColumn();
        l.addColumn();
        l.addGap();
        l.add(LabelFactory.create("Specify the root paths which shall be indexed and served by the cache. Typically this will be complete drives, like 'd:\\' or the 'root' directories containing your working copies.", ApplicationContext.getInstance().getDefaultFont(), 400 * AntialiasUtil.getScale(panel), panel), 0, 0, 1, 3);
        l.add(viewPart, 2, 0, 1, 3);
        l.add(this.refreshCheckBox, 4, 0);

        return panel;
    }

    @Override
    protected void onShow() {
        super.onShow();

        this.submitTask((Task) (progress, runner) -> {
            // The checkbox is reset through runLater rather than directly, because this body runs
            // on the executor.
            ApplicationContext.runLater(() -> this.refreshCheckBox.setChecked(false), this.getContext());
            final List existingCacheDirs;
            try {
                existingCacheDirs = this.loader.readRoots();
            } catch (final IOException ex) {
                // On a read failure the error is reported and the returned callback re-enables the
                // controls and closes the dialog.
                ErrorReporter.reportIoErrorInline(ex, this.getContext(), logger);
                return context -> {
                    this.setEnabledState(true);
                    this.close();
                };
            }
            // Null from readRoots means no cache was found: an error dialog is shown and the
            // dialog closes once it is dismissed.
            if (existingCacheDirs == null) {
                return context -> {
                    this.setEnabledState(true);
                    ErrorDialogs.create(null, StatusCacheTexts.getStatusCacheLabel(), StatusCacheTexts.getNoCacheFoundMessage(), StatusCacheTexts.getStartServiceHint(), false, context).show((DialogCallback) choice -> this.close());
                };
            }
            return context -> {
                this.setEnabledState(true);
                this.view.setItems(existingCacheDirs);
            };
        });
    }

    @Override
    protected void onOk() {
        this.previousEntries = this.view.getUnmodifiableItems();
        this.wasDirty = this.refreshCheckBox.isChecked();

        // An empty list is checked before the checkbox, so an empty list with clearing ticked
        // shows the no-roots warning, not the clear question. Both warnings run scheduleRefresh
        // through StatusCacheRefreshAction; with roots and no clearing, it runs at once.
        if (this.view.getItems().isEmpty()) {
            final ViewHost d = new CheckboxDialog(null, StatusCacheTexts.getStatusCacheLabel(), StatusCacheTexts.getNoRootsMessage(), StatusCacheTexts.getNoServiceWarning(), StatusCacheTexts.getContinueLabel(), false, this.getContext());
            this.addListener(d);
        } else if (this.refreshCheckBox.isChecked()) {
            final ViewHost d = new CheckboxDialog(null, StatusCacheTexts.getStatusCacheLabel(), StatusCacheTexts.getConfirmClearQuestion(), StatusCacheTexts.getClearWarning(), StatusCacheTexts.getClearLabel(), false, this.getContext());
            this.addListener(d);
        } else {
            this.scheduleRefresh();
        }
    }

    @Override
    protected void refreshState() {
        if (!this.enabled) {
            return;
        }
        super.refreshState();
    }

    /**
     * Opens the given dialog with an action that calls scheduleRefresh.
     */
    private void addListener(final ViewHost host) {
        host.open(new StatusCacheRefreshAction(this));
    }

    /**
     * Package-private so StatusCacheRefreshAction can call it. Controls are disabled before the
     * write so OK cannot be pressed twice; success closes the dialog, while false leaves it open
     * and enabled.
     */
    final void scheduleRefresh() {
        this.setEnabledState(false);

        this.submitTask((Task) (progress, runner) -> {
            try {
                final boolean success = this.loader.writeRoots(this.previousEntries, this.wasDirty);
                return context -> {
                    this.setEnabledState(true);
                    if (success) {
                        this.close();
                    }
                };
            } catch (final IOException ex) {
                ErrorReporter.reportIoErrorInline(ex, this.getContext(), logger);
                return context -> this.setEnabledState(true);
            }
        });
    }

    /**
     * Each task runs on the executor with no-op error handling and no cancel token, and a runner
     * built on this dialog.
     */
    private void submitTask(final Task task) {
        this.executor.execute(new TaskExecution(task, ErrorHandler.NONE, CancelToken.NONE, new TreeTaskRunner(this)));
    }

    private void setEnabledState(final boolean enabled) {
        // The task callbacks call this, so it checks they run on the UI thread before touching any
        // widget.
        ApplicationContext.assertUiThread();
        this.enabled = enabled;
        this.updateControls();
    }

    private void updateControls() {
        this.getOkButton().setEnabled(this.enabled);
        this.getCancelButton().setEnabled(this.enabled);
        this.view.setEnabled(this.enabled);
        this.refreshCheckBox.setEnabled(this.enabled);
    }
}
