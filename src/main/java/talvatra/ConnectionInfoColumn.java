/*
 * Table column that summarizes the stored SVN password of an AuthRealm row. getText casts the row
 * and calls describeAuthentication, which collects entries, optionally drops empty ones, and
 * formats either a single value or a list of "label: value" pairs. The onlyMeaningful flag
 * controls both the filtering and whether raw text or a status description is shown.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class ConnectionInfoColumn extends LabelProvider {

    /**
     * When true, entries with neither text nor a stored value are hidden, and each value is shown
     * as its text instead of a status description.
     */
    private boolean onlyMeaningful;

    public ConnectionInfoColumn() {
        super(UiLabels.getPasswordPassphraseLabel());
    }

    public String describeAuthentication(@NotNull AuthRealm item) {
        final List<AuthEntry> entries = new ArrayList<>(collectEntries(item));
        // Returns null, not an empty string, when the realm has no user name and so yields no
        // entry.
        if (entries.isEmpty()) {
            return null;
        }

        if (onlyMeaningful) {
            for (Iterator<AuthEntry> i = entries.iterator(); i.hasNext(); ) {
                final AuthEntry entry = i.next();
                if (!entry.getAuthentication().hasText() && !entry.getAuthentication().isStored()) {
                    i.remove();
                }
            }
        }

        // One entry gives just its value. Otherwise the entries are joined as "SVN: x, ...". If
        // filtering removed every entry, the loop appends nothing and an empty string is returned.
        if (entries.size() == 1) {
            return formatAuthentication(entries.get(0).getAuthentication());
        } else {
            final StringBuilder result = new StringBuilder();
            boolean isFirst = true;
            for (AuthEntry entry : entries) {
                if (!isFirst) {
                    result.append(", ");
                }
                result.append(entry.getLabel());
                result.append(": ");
                result.append(formatAuthentication(entry.getAuthentication()));
                isFirst = false;
            }
            return result.toString();
        }
    }

    // Properties

    public boolean getOnlyMeaningful() {
        return onlyMeaningful;
    }

    public void setOnlyMeaningful(boolean onlyMeaningful) {
        this.onlyMeaningful = onlyMeaningful;
    }

    // Auxiliary

    private String formatAuthentication(Passphrase authentication) {
        return onlyMeaningful
                ? authentication.getText()
                : PassphraseUtils.describeStatus(authentication);
    }

    /**
     * Adds the password entry labelled SVN only when the realm has a user name, so anonymous
     * realms give an empty list.
     */
    private static List collectEntries(AuthRealm item) {
        final List result = new ArrayList();
        if (item.getUsername() != null) {
            result.add(new AuthEntry(item.getPassword(), "SVN"));
        }
        return result;
    }

    @Override
    public String getText(@NotNull Object item) {
        return describeAuthentication((AuthRealm) item);
    }

}
