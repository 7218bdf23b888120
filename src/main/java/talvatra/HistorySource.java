/*
 * A named history provider that observers subscribe to, with availability and refresh.
 */
package talvatra;

import java.util.function.Consumer;

public interface HistorySource {
	String getName();

	void subscribe(Consumer observer);

	boolean isAvailable();

	void refresh();
}
