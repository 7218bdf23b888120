package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the messages of a log call, such as the one latest revision of a log limited to one entry.
 */
public final class LatestRevisionCollector extends SvnMessageListener {
    private final List<LogMessage> entries = new ArrayList<>();

    @Override
    public void onMessage(@NotNull final LogMessage logMessage) {
        entries.add(logMessage);
    }

    public boolean hasResult() {
        return !entries.isEmpty();
    }

    @NotNull
    public List<LogMessage> getEntries() {
        return entries;
    }
}
