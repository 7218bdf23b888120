/*
 * Label provider for the log type column. It tells whether an entry uses a local log cache or
 * reads logs directly from the repository, based only on whether getLogCache() returns null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class SourceLabelProvider extends LabelProvider
{
    public SourceLabelProvider() {
        super(LogCacheTexts.logTypeLabel());
    }
    
    public String getSourceLabel(@NotNull final LogCacheEntry entry) {
        return entry.getLogCache() != null ? "Local Log Cache" : "Direct Logs onto Repository";
    }
    
    @Override
    public String getText(@NotNull final Object o) {
        return this.getSourceLabel((LogCacheEntry)o);
    }
}
