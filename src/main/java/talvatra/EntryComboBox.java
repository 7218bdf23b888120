/*
 * Combo box of LogCacheEntry items for the log cache dialog; toText labels each entry with its
 * display name.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class EntryComboBox extends ComboField
{
    final ObfuscateOptionsDialog dialog;
    
    EntryComboBox(final ObfuscateOptionsDialog dialog, final String s, final Composite composite) {
        this.dialog = dialog;
        super(s, composite);
    }
    
    @NotNull
    protected String getEntryLabel(@NotNull final LogCacheEntry entry) {
        return entry.getDisplayName();
    }
    
    /**
     * Every item must be a LogCacheEntry, or the cast fails.
     */
    @NotNull
    @Override
    protected String toText(@NotNull final Object o) {
        return this.getEntryLabel((LogCacheEntry)o);
    }
}
