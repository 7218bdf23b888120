package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Earlier messages, the most recent first, each kept once.
 */
public final class MessageHistory {

    private final List<String> messages = new ArrayList<>();

    /**
     * Replaces the messages by those stored under the key.
     *
     * @param skipBlank whether stored messages without text are left out
     */
    public void load(@NotNull String key, @NotNull SettingsStore store, boolean skipBlank) {
        messages.clear();
        for (String message : SettingsAccess.readList(key, new ArrayList<>(), store)) {
            if (!(skipBlank && message.isBlank()) && !messages.contains(message)) {
                messages.add(message);
            }
        }
    }

    public void save(@NotNull String key, @NotNull SettingsStore store) {
        SettingsAccess.writeList(key, messages, store);
    }

    /**
     * Puts the message first (moving it there if it is known) and drops the oldest beyond the
     * maximum.
     */
    public void add(@NotNull String message, int maxEntries) {
        messages.remove(message);
        messages.add(0, message);
        while (messages.size() > Math.max(0, maxEntries)) {
            messages.remove(messages.size() - 1);
        }
    }

    public void clear() {
        messages.clear();
    }

    @NotNull
    public List<String> getMessages() {
        return Collections.unmodifiableList(messages);
    }
}
