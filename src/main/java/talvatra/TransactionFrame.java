package talvatra;

import com.miratra.sc.application.Application;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

/**
 * The transactions window: lists the new revisions of the watched locations as the manager's
 * refreshes bring them, and marks them seen for the tray notifier once they are shown.
 */
final class TransactionFrame extends ComponentFrame implements RefreshableCache {
    @NotNull
    private final FrameServices services;
    @NotNull
    private final RevisionTrayNotifier notifier;
    @NotNull
    private final TransactionManager manager;
    private final List<FrameListener> listeners = new ArrayList<>();
    private Map revisions = Collections.emptyMap();
    private Table table;
    private final CacheUpdateCallback callback = new CacheUpdateCallback() {
        @Override
        public void onUpdate(final Map updated, final Map failed) {
            setTitle(failed.isEmpty() ? "Transactions" : "Transactions (" + failed.size() + " location(s) could not be refreshed)");
        }

        @Override
        public boolean isDone() {
            return isDisposed();
        }
    };

    TransactionFrame(@NotNull final FrameServices services, @NotNull final RevisionTrayNotifier notifier, @NotNull final TransactionManager manager,
                     @NotNull final Application application) {
        super(application, "transactions");
        this.services = services;
        this.notifier = notifier;
        this.manager = manager;
    }

    public void addListener(@NotNull final FrameListener listener) {
        listeners.add(listener);
    }

    /**
     * Builds the window hidden and registers it for refreshes.
     */
    @Override
    public void initialize() {
        super.initialize();
        setTitle("Transactions");
        create();
        manager.addFrame(this, true);
    }

    public void setVisible(final boolean visible) {
        if (visible) {
            show(true);
            notifier.markSeen();
        } else if (getShell() != null && !getShell().isDisposed()) {
            getShell().setVisible(false);
        }
    }

    /**
     * The window, as the context of what runs in it.
     */
    @NotNull
    public ActionContext2 getRepository() {
        return this;
    }

    @NotNull
    @Override
    protected Composite createContents(@NotNull final Composite parent) {
        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new FillLayout());
        table = new Table(composite, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL);
        table.setHeaderVisible(true);
        for (String title : new String[]{"Location", "Revision", "Author", "Message"}) {
            new TableColumn(table, SWT.NONE).setText(title);
        }
        fillTable();
        return composite;
    }

    @Override
    protected void onClose() {
        super.onClose();
        manager.removeFrame(this);
        for (FrameListener listener : new ArrayList<>(listeners)) {
            listener.onFrameClosed();
        }
    }

    @Override
    public Set getPaths() {
        final Set paths = new LinkedHashSet();
        for (Object location : services.getFrameConfig().getLocations().getLocations()) {
            paths.add(ResolvedTargetFactory.createResolvedPair((WatchedLocation) location, services.getRevisionStore(), false));
        }
        return paths;
    }

    @Override
    public Set getRevisions() {
        return new LinkedHashSet(revisions.keySet());
    }

    /**
     * Shows the revisions of the refresh.
     *
     * @param updates the revisions ({@link LogEntry}) per location ({@link ResolvedTarget})
     */
    @Override
    public void applyUpdates(final Map updates, final Map revisions) {
        this.revisions = new LinkedHashMap(updates);
        fillTable();
        if (getShell() != null && !getShell().isDisposed() && getShell().isVisible()) {
            notifier.markSeen();
        }
    }

    @Override
    public CacheUpdateCallback getCallback() {
        return callback;
    }

    private void fillTable() {
        if (table == null || table.isDisposed()) {
            return;
        }
        table.removeAll();
        for (Object entry : revisions.entrySet()) {
            final ResolvedTarget target = (ResolvedTarget) ((Map.Entry) entry).getKey();
            for (Object revision : (Collection) ((Map.Entry) entry).getValue()) {
                final LogEntry svnEntry = (LogEntry) revision;
                final TableItem item = new TableItem(table, SWT.NONE);
                item.setText(new String[]{String.valueOf(target.getFile()), String.valueOf(svnEntry.getRevision()),
                                          svnEntry.getAuthor() != null ? svnEntry.getAuthor() : "",
                                          svnEntry.getMessage() != null ? svnEntry.getMessage() : ""});
            }
        }
        for (TableColumn column : table.getColumns()) {
            column.pack();
        }
    }
}
