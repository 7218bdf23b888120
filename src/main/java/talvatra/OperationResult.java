/*
 * Holds the outcome of an operation: a message, a one-line summary derived from it, a set of
 * conflicting nodes, and changed and flagged markers. Package-private methods set the message and
 * add or remove conflicts. Readers see the conflicts only through an unmodifiable view.
 */
package talvatra;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NotNull;

public final class OperationResult {
    private final Set conflicts = new HashSet();

    private String message;
    private String summary;
    private boolean changed;
    private boolean flagged;

    OperationResult() {
    }

    @Override
    public String toString() {
        // Null until setMessage has been called.
        return summary;
    }

    public String getMessage() {
        return message;
    }

    public String getSummary() {
        return summary;
    }

    public Set getConflicts() {
        return Collections.unmodifiableSet(conflicts);
    }

    public int getConflictCount() {
        return conflicts.size();
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean flag) {
        changed = flag;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flag) {
        flagged = flag;
    }

    void setMessage(String message) {
        this.message = message;
        // A null message gives the summary "<no message>", while message itself stays null.
        this.summary = message != null ? truncate(message, 50) : "<no message>";
    }

    public boolean contains(@NotNull RepoPath2 node) {
        // Lookup goes through the HashSet, so it depends on the nodes' equals and hashCode.
        return conflicts.contains(node);
    }

    public void setConflicts(@NotNull Set items) {
        conflicts.clear();
        conflicts.addAll(items);
    }

    void removeConflicts(@NotNull Set nodes) {
        conflicts.removeAll(nodes);
    }

    void addConflicts(Set nodes) {
        conflicts.addAll(nodes);
    }

    /**
     * Joins the lines of msg with single spaces, then cuts the result to length chars plus "...".
     * Empty lines vanish because StringTokenizer skips empty tokens. Example: "Fix
     * build\r\n\r\nSee log" becomes "Fix build See log" (17 chars, kept as is). A 60-char line
     * keeps its first 50 chars plus "...", 53 chars in all.
     */
    private String truncate(String msg, int length) {
        StringBuilder message = new StringBuilder();
        StringTokenizer tokenizer = new StringTokenizer(msg, "\n\r", false);

        while (tokenizer.hasMoreTokens()) {
            String nextToken = tokenizer.nextToken();

            if (message.length() > 0) {
                message.append(' ');
            }
            message.append(nextToken);
        }

        String string = message.toString();
        if (string.length() <= length) {
            return string;
        } else {
            return string.substring(0, length) + "...";
        }
    }
}
