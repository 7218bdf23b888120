/*
 * Editor settings plus a message setter, a refresh, the recent messages and the history source
 * registry.
 */
package talvatra;

import java.util.List;

public interface CommitContext2 extends EditorSettings {
	void setMessage(String message);

	void refresh();

	List getRecentMessages();

	HistorySourceRegistry getSourceRegistry();
}
