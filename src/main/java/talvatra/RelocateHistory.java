/*
 * Keeps up to ten remembered relocations as FromToPair entries. They are read from the settings
 * list "fromTos" on construction and written back whenever a new pair is recorded, with the newest
 * pair at index 0. The two query methods collect target URLs from these entries for the relocate
 * dialog's history menu.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RelocateHistory {

    private final SettingsList settings;
    private final List entries;

    public RelocateHistory(SettingsStore settingsStore) {
        this.settings = settingsStore.getList("fromTos");
        // Each stored item is turned into a pair through FromToPair.load.
        this.entries = (List)SettingsAccess.readList(this.settings, new ArrayList(), store -> FromToPair.load(store));
    }

    /**
     * Collects the target of every entry in stored order, duplicates included, then drops the
     * first element equal to url.
     */
    public List getOtherTargets(SvnUrl url) {
        List result = new ArrayList();
        Iterator i = this.entries.iterator();
        while(i.hasNext()) {
            FromToPair pair = (FromToPair)i.next();
            result.add(pair.getTo());
        }

        result.remove(url);
        return result;
    }

    public void recordRelocation(@NotNull SvnUrl from, @NotNull SvnUrl to) {
        if (from == null) {
            throwNullArgument(0);
        }

        if (to == null) {
            throwNullArgument(1);
        }

        // Relocating a URL to itself is never recorded.
        if (from.equals(to)) {
            return;
        }

        // Scans for an equal pair. If one is found, the loop ends and the method returns with
        // nothing changed, so an existing pair is neither moved to the front nor written again.
        Iterator i = this.entries.iterator();
        FromToPair pair;
        do {
            if (!i.hasNext()) {
                // Adds the new pair at the front, then trims from the end. Example: with 10
                // entries the insert makes 11, and one removal drops the oldest, leaving 10.
                this.entries.add(0, new FromToPair(from, to));

                while(this.entries.size() > 10) {
                    this.entries.remove(this.entries.size() - 1);
                }

                // The settings list is written only on this path, that is, when a pair was
                // actually added.
                SettingsAccess.writeList(this.entries, this.settings);
                return;
            }

            pair = (FromToPair)i.next();
        } while(!pair.getFrom().equals(from) || !pair.getTo().equals(to));

    }

    /**
     * Collects the target of each pair whose source equals url, in stored order, then drops the
     * first element equal to url itself.
     */
    public List getTargetsFrom(SvnUrl url) {
        List result = new ArrayList();
        Iterator i = this.entries.iterator();

        while(true) {
            FromToPair pair;
            do {
                if (!i.hasNext()) {
                    result.remove(url);
                    return result;
                }

                pair = (FromToPair)i.next();
            } while(!pair.getFrom().equals(url));

            result.add(pair.getTo());
        }
    }

    private static void throwNullArgument(int i) {
        String index;
        switch(i) {
            case 1:
                index = "1";
                break;
            default:
                index = "0";
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", new Object[]{index});
        throw new IllegalArgumentException(message);
    }
}
