/*
 * Holds commit options and per-root commit messages on top of one settings store. The constructor
 * reads the depth, both externals flags and the message history from the store. Each setter
 * updates its field and writes it back at once, so the store stays in step with the object.
 * Messages per repository root are kept only in memory and are replaced as a whole by
 * setLogMessages.
 */
package talvatra;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class CommitSettings2 {
    private final MessageHistory logMessageHistory;
    /**
     * Maps a repository root to its message. Only setLogMessages fills it, and it is never written
     * to the store.
     */
    private final Map logMessagesByRoot;
    private final SettingsStore settingsStore;
    private Depth3 directoryDepth;
    private boolean descendIntoExternals;
    private boolean uniformCommitMessage;

    public CommitSettings2(SettingsStore settingsStore) {
        this.logMessageHistory = new MessageHistory();
        this.logMessagesByRoot = new HashMap();
        this.settingsStore = settingsStore;

        // The history is read under the key "previousLogMessages", the same key that addLogMessage
        // and clearPreviousLogMessages save to.
        this.logMessageHistory.load("previousLogMessages", this.settingsStore, true);
        // Falls back to Depth3.DEFAULT for this key, as passed to readEnum.
        this.directoryDepth = (Depth3) SettingsAccess.readEnum("directoryDepth", Depth3.DEFAULT, Depth3.class, settingsStore);
        this.descendIntoExternals = settingsStore.getBoolean("descendIntoExternals", false);
        this.uniformCommitMessage = settingsStore.getBoolean("uniformCommitMessageForMultipleExternals", false);
    }

    public Depth3 getDirectoryDepth() {
        return directoryDepth;
    }

    public void setDirectoryDepth(Depth3 depth) {
        this.directoryDepth = depth;
        SettingsAccess.writeEnum("directoryDepth", this.directoryDepth, this.settingsStore);
    }

    public boolean isDescendIntoExternals() {
        return descendIntoExternals;
    }

    public void setDescendIntoExternals(boolean display) {
        this.descendIntoExternals = display;
        this.settingsStore.setBoolean("descendIntoExternals", this.descendIntoExternals);
    }

    public boolean isUniformCommitMessage() {
        return uniformCommitMessage;
    }

    public void setUniformCommitMessage(boolean uniformCommitMessage) {
        this.uniformCommitMessage = uniformCommitMessage;
        this.settingsStore.setBoolean("uniformCommitMessageForMultipleExternals", this.uniformCommitMessage);
    }

    /**
     * The earlier commit messages, most recent first; add and clear keep the store up to date.
     */
    public MessageHistory getMessageHistory() {
        return logMessageHistory;
    }

    public List getPreviousLogMessages() {
        return logMessageHistory.getMessages();
    }

    @Nullable
    public String getLogMessage(SvnUrl root) {
        // With a null root this returns the value of whichever entry the HashMap iterates first,
        // or null when the map is empty. With several roots, that is not necessarily the first one
        // inserted.
        if(root == null) {
            Collection messages = this.logMessagesByRoot.values();
            return messages.size() > 0 ? (String) messages.iterator().next() : null;
        } else {
            return (String) this.logMessagesByRoot.get(root);
        }
    }

    public void setLogMessages(Map messages) {
        // Clearing before putAll drops roots that are missing from the new map instead of keeping
        // their old messages.
        this.logMessagesByRoot.clear();
        this.logMessagesByRoot.putAll(messages);
    }

    public void addLogMessage(String message, int maxEntries) {
        // An empty message returns early and touches neither the history nor the store.
        if(StringUtil.isEmpty(message)) {
            return;
        }

        this.logMessageHistory.add(message, maxEntries);
        // Saving right after each add keeps the stored history equal to the in-memory one;
        // clearPreviousLogMessages follows the same pattern.
        this.logMessageHistory.save("previousLogMessages", this.settingsStore);
    }

    public void clearPreviousLogMessages() {
        this.logMessageHistory.clear();
        this.logMessageHistory.save("previousLogMessages", this.settingsStore);
    }
}
