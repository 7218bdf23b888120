package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ObfuscateLogCacheAction extends AbstractSelectionAction2
{
    private static final Logger2 LOGGER;
    final LogCacheStore2 logCacheStore;
    final Host host;
    
    public ObfuscateLogCacheAction(@NotNull final SelectionModel selectionModel, @NotNull final LogCacheStore2 logCacheStore, @NotNull final Host host) {
        super(selectionModel);
        this.logCacheStore = logCacheStore;
        this.host = host;
        this.updateState();
    }
    
    protected void obfuscate(@NotNull final SelectionModel selectionModel) {
        final ActionContext2 actionContext = this.host.getActionContext();
        final List list = new ArrayList<>();
        try {
            // A cache with several URLs produces several entries, and each of them points to the
            // same LogCache.
            for (LogCache logCache : (List<LogCache>)this.logCacheStore.getCachedUrls()) {
                for (SvnUrl url : (List<SvnUrl>)logCache.getUrlEntries()) {
                    list.add(new LogCacheEntry(url, logCache));
                }
            }
        }
        catch (CacheException ex) {
            // A failure partway through discards the entries gathered so far, and only the error
            // is shown.
            ErrorReporter.reportSvnErrorLater(ex, actionContext, ObfuscateLogCacheAction.LOGGER);
            return;
        }
        // The dialog's constructor requires at least one entry, so the empty case must end here.
        if (list.isEmpty()) {
            Dialogs.showMessage(null, LogCacheTexts.obfuscateTitle(), LogCacheTexts.noCachesText(), null, false, actionContext);
            return;
        }
        // Sorting first fixes the combo order. findDefault then picks the preselected entry, which
        // may be null.
        list.sort(ListItem.COMPARATOR);
        final ObfuscateOptionsDialog obfuscateOptionsDialog = new ObfuscateOptionsDialog(list, LogCacheEntries.findDefault(list, this.host), actionContext);
        obfuscateOptionsDialog.open(new ObfuscateAfterOptionsTask(this, obfuscateOptionsDialog, actionContext));
    }
    
    @Override
    protected void execute(@NotNull final Object o) {
        this.obfuscate((SelectionModel)o);
    }
    
    static {
        LOGGER = LoggerFactory.getLogger("talvatra.actions.obfuscateLogCache");
    }
}
